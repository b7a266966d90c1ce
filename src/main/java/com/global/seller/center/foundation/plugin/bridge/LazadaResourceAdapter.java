/*
 * Serves web resources to QAP H5 pages and keeps a per-user string cache. For a UC web view
 * request, getUCResource first asks an optional delegate adapter, then the parent class's local
 * resources, and then, for cacheable types, fetches over OkHttp and wraps the bytes in a response.
 * Every path except the delegate reports its load time through statTracker. putCache and getCache
 * key entries by a hash of the current user id plus a normalized URL from buildCacheKey, so each
 * user gets separate keys and the listed tracking parameters don't split a key. The single shared
 * instance is reached through getInstance.
 */
package com.global.seller.center.foundation.plugin.bridge;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import lib.app.core.common.platform.web.net.HttpClientManager;
import lib.app.core.common.platform.web.net.StatTracker;
import lib.app.core.common.platform.web.resource.ResourceTypes;
import lib.app.core.common.platform.web.monitor.NetworkTracker;
import com.qap.sdk.core.util.UrlUtils;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.log.DebugLogger;
import com.qap.sdk.core.container.cache.ResourceCache;
import support.qap.runtime.core.utils.HashUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.storage.cache.LazadaStringCacheManager;
import com.taobao.qianniu.qap.adapter.IQAPWebResourceAdapter;
import com.taobao.qianniu.qap.container.h5.QAPResourceAdapter;
import com.taobao.qianniu.qap.container.h5.QAPUCWebView;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.uc.webview.export.WebView;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class LazadaResourceAdapter extends QAPResourceAdapter {
    /**
     * Query parameter names, matched case-insensitively, that buildCacheKey drops so that URLs
     * differing only in them map to one cache key.
     */
    public static final String[] ignoredKeys = new String[]{
            "spm",
            "navbar",
    };
    public static final String logTag2 = "LazadaResourceAdapter";

    /**
     * Receives one load-time record per tracked request from the finally block of getUCResource.
     */
    public StatTracker statTracker = new StatTracker();
    /**
     * Optional delegate consulted before any other source by getResource and getUCResource; a
     * non-null answer from it is returned as is.
     */
    public IQAPWebResourceAdapter webResourceAdapter;

    /**
     * Private so that the only instance is the one held by InstanceHolder.
     */
    private LazadaResourceAdapter() {
    }

    public static LazadaResourceAdapter getInstance() {
        return InstanceHolder.getInstance();
    }

    public void setWebResourceAdapter(IQAPWebResourceAdapter webResourceAdapter) {
        this.webResourceAdapter = webResourceAdapter;
    }

    private String stripQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        String[] results = url.split("\\?");
        if (results != null && results.length > 0) {
            return results[0];
        }

        return url;
    }

    /**
     * Stores under the same user-scoped hashed key that getCache reads, so a value put while one
     * user is logged in is not found under another user id.
     */
    @Override
    public void putCache(String url, String data, long expires) {
        DebugLogger.log(logTag2, "putCache, url: " + url + ", expire:" + expires);
        String cachedUrl = getCachedResponse(url);
        LazadaStringCacheManager.getInstance().put(cachedUrl, data, expires);
    }

    @Override
    public String getCache(String url) {
        DebugLogger.log(logTag2, "getCache, url: " + url);
        String cachedUrl = getCachedResponse(url);
        String cachedData = (String) LazadaStringCacheManager.getInstance().get(cachedUrl);
        // The entry is removed right after it is read, so each stored value can be fetched once; a
        // second getCache for the same URL finds nothing under that key.
        LazadaStringCacheManager.getInstance().remove(cachedUrl);
        return cachedData;
    }

    @Override
    public WebResourceResponse getResource(QAPApp app, String url) {
        // The delegate wins; the parent lookup only runs when there is no delegate or it returns
        // null.
        if (webResourceAdapter != null) {
            WebResourceResponse response = webResourceAdapter.getResource(app, url);
            if (response != null) {
                return response;
            }
        }

        return super.getResource(app, url);
    }

    /**
     * Ordered lookup for UC web views: delegate, then parent local resources, then a network fetch
     * for cacheable extensions. Returns null when the view is null or destroyed, or when no source
     * produced a response.
     */
    @Override
    public com.uc.webview.export.WebResourceResponse getUCResource(QAPApp app, WebView webView, String url) {
        DebugLogger.log(logTag2, "getUCResource, isLogin: " + LazadaWebViewApiAdapter.isSessionExpired(url) + ", url: " + url);

        com.uc.webview.export.WebResourceResponse resourceResponse = null;

        if (webView != null && !webView.isDestroied()) {
            NetworkTracker.trackStart(url);
            // Set once the load time of this resource is to be reported
            boolean isTrack = false;
            // Marks whether the reported load came from the parent's local lookup rather than from
            // the network.
            boolean isLocal = false;
            // elapsedRealtime is monotonic, so the loadTime computed in finally is unaffected by
            // wall-clock changes.
            long requestStartTime = SystemClock.elapsedRealtime();

            String pageValue = null;
            // The page value sits at the end of a long chain of page-context calls; any failure
            // there only leaves it null, which is reported as an empty string.
            try {
                if (webView instanceof QAPUCWebView) {
                    pageValue = ((QAPUCWebView) webView).getPageContext().getPageRecord().getQAPAppPageIntent().getPageValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (webResourceAdapter != null) {
                    resourceResponse = webResourceAdapter.getUCResource(app, webView, url);
                    if (resourceResponse != null) {
                        // Returning here leaves isTrack false, so resources served by the delegate
                        // produce no stat record.
                        return resourceResponse;
                    }
                }

                String mimeType = MimeTypeMap.getFileExtensionFromUrl(url);
                JSONObject dimension = new JSONObject();
                dimension.put("pageValue", UrlUtils.nullToEmpty(pageValue));
                dimension.put("urlKey", stripQuery(url));
                // The JSON text of the page value and the query-less URL is the identifier passed
                // to the AppMonitor alarms.
                String urlKey = JSON.toJSONString(dimension);

                resourceResponse = super.getUCResource(app, webView, url);
                if (resourceResponse != null) {
                    isTrack = true;
                    isLocal = true;
                    // getCachedWebResponse is false for image extensions, so images are left out
                    // of the success and fail alarms while still being served and timed.
                    if (getCachedWebResponse(mimeType)) {
                        AppMonitor.Alarm.commitSuccess("Page_QAP", "qap_resource_performence", urlKey);
                    }
                    return resourceResponse;
                }

                // Reached only when no local resource exists, so a miss for a non-image type is
                // counted as a failure.
                if (getCachedWebResponse(mimeType)) {
                    AppMonitor.Alarm.commitFail("Page_QAP", "qap_resource_performence", urlKey, "", "");
                }

                boolean isCacheable = ResourceTypes.isCacheable(mimeType);
                if (isCacheable) {
                    isTrack = true;
                    try {
                        // A maxStale of 300 seconds lets OkHttp answer from its cache with a
                        // response up to five minutes past expiry, if the client has a cache
                        // configured.
                        Request request = new Request.Builder()
                                .cacheControl(new CacheControl
                                        .Builder()
                                        .maxStale(300, TimeUnit.SECONDS)
                                        .build())
                                .url(url)
                                .build();
                        Call call = HttpClientManager.getInstance().getClient().newCall(request);
                        long start = System.currentTimeMillis();
                        Response response = null;
                        // A failed execute leaves response null, so control falls through to the
                        // final return null.
                        try {
                            response = call.execute();
                        } catch (Exception e) {
                            DebugLogger.logError(logTag2, e);
                            NetworkTracker.trackError(url, e);
                        }

                        // Non-2xx responses and responses without a body are not passed to the
                        // page; the method then returns null.
                        if (response != null && response.isSuccessful() && response.body() != null) {
                            if (AppContextHolder.isDebuggable()) {
                                DebugLogger.log(logTag2, "\nend request, cost: " + (System.currentTimeMillis() - start) +
                                        ", url:" + url +
                                        "\nresponse cache:" + response.cacheResponse() +
                                        "\nresponse net:" + response.networkResponse() +
                                        "\nresponse cache control:" + response.cacheControl());
                            }

                            // Maps the extension back to a MIME type; unknown or missing
                            // extensions default to "text/html".
                            String netMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeType);
                            if (TextUtils.isEmpty(netMimeType)) {
                                netMimeType = "text/html";
                            }

                            // The whole body is read into memory before the response is built.
                            resourceResponse = new com.uc.webview.export.WebResourceResponse(netMimeType, "UTF-8", new ByteArrayInputStream(response.body().bytes()));
                            // Allows any origin to read the resource, which cross-origin script or
                            // fetch use from the page relies on.
                            HashMap<String, String> headers = new HashMap<String, String>() {
                                {
                                    put("Access-Control-Allow-Origin", "*");
                                }
                            };
                            resourceResponse.setResponseHeaders(headers);
                            return resourceResponse;
                        }
                    } catch (Exception e) {
                        DebugLogger.logError("getUCResource, okhttp url: " + url, e);
                    }
                }
            } finally {
                // Runs on every exit from the try once tracking is set, including the early
                // returns and caught failures, so each timed path is reported.
                if (isTrack) {
                    JSONObject dimension = new JSONObject();
                    dimension.put("urlKey", stripQuery(url));
                    dimension.put("isLocal", String.valueOf(isLocal));
                    dimension.put("pageValue", UrlUtils.nullToEmpty(pageValue));
                    JSONObject measure = new JSONObject();
                    // Load time in milliseconds, measured from just before the page value lookup.
                    measure.put("loadTime", SystemClock.elapsedRealtime() - requestStartTime);
                    JSONObject data = new JSONObject();
                    data.put("dimensionValues", dimension);
                    data.put("measureValues", measure);
                    statTracker.trackStat("Page_QAP", "qap_resource_performence", data);
                }
            }
        } else {
            // A null or destroyed view is only logged; nothing is fetched or tracked.
            DebugLogger.logWarn(logTag2, "getUCResource, view: " + webView + ", isDestroied: " + (webView != null ? webView.isDestroied() : true));
        }

        return null;
    }

    private String getCachedResponse(String url) {
        return HashUtils.hash(LoginModule.getInstance().getUserId() + "_" + buildCacheKey(url));
    }

    public static String buildCacheKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "_EMPTY_";
        }

        Uri uri = Uri.parse(url);
        StringBuilder sb = new StringBuilder(url.length());
        sb.append(uri.getScheme()).append("://").append(uri.getHost()).append(uri.getPath());

        Map<String, String> params = UrlUtils.parseParams(url);
        if (!params.isEmpty()) {
            sb.append("?");
        }

        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();

            boolean isIgnore = false;
            for (String item : ignoredKeys) {
                if (item.equalsIgnoreCase(key)) {
                    isIgnore = true;
                    break;
                }
            }

            if (!isIgnore) {
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
        }

        return sb.toString();
    }

    /**
     * Stores the bytes in the parent's resourceCache keyed by the full URL, with the MIME type
     * derived from the extension as in getUCResource and "text/html" as the fallback.
     */
    public void putResource(String url, byte[] data) {
        String mimeType = MimeTypeMap.getFileExtensionFromUrl(url);
        String netMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeType);
        if (TextUtils.isEmpty(netMimeType)) {
            netMimeType = "text/html";
        }

        ResourceCache.CacheEntry payload = new ResourceCache.CacheEntry(data, netMimeType, "UTF-8");
        resourceCache.put(url, payload);
    }

    /**
     * Returns false for the six image extensions png, jpg, jpeg, webp, gif and bmp in any letter
     * case, and true for everything else, including a null or empty extension.
     */
    public boolean getCachedWebResponse(String mimeType) {
        if ("png".equalsIgnoreCase(mimeType) ||
                "jpg".equalsIgnoreCase(mimeType) ||
                "jpeg".equalsIgnoreCase(mimeType) ||
                "webp".equalsIgnoreCase(mimeType) ||
                "gif".equalsIgnoreCase(mimeType) ||
                "bmp".equalsIgnoreCase(mimeType)) {
            return false;
        }

        return true;
    }


    /**
     * Holder idiom: the instance is created when this class is first initialized, and JVM class
     * initialization guards that without explicit locking.
     */
    public static final class InstanceHolder {
        public static final LazadaResourceAdapter instance = new LazadaResourceAdapter();

        public static LazadaResourceAdapter getInstance() {
            return instance;
        }
    }
}
