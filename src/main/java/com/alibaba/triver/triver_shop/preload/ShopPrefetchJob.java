/*
 * Prefetches shop data and pre-renders a shop Weex page while a shop mini-app activity is being
 * created, and hands the results to the App as string values. preLoad checks the gates, fetches a
 * downgrade config, and then calls startPrefetch. startPrefetch builds a fresh WXSDKInstance and
 * requests the shop data, using a locally cached answer first when one exists.
 * parseFetchDataAndDoPreload reads that data and either starts the mini-data and data-center
 * prefetches, or builds a Weex URL that preLoadWeexIndex renders into the instance. originUrl and
 * wxsdkInstance are shared across these steps, and the fetch-failure listeners destroy the
 * instance and set the field to null.
 */
package com.alibaba.triver.triver_shop.preload;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverPreloadUtils;
import com.alibaba.triver.alibaba.api.network.NetworkImpl;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.network.CommonListener;
import com.alibaba.triver.kit.api.preload.annotation.PreloadThreadType;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.prefetch.core.IPrefetchListener;
import com.alibaba.triver.prefetch.mtop.ShopMtopRequestParam;
import com.alibaba.triver.triver_shop.preload.datacenter.ShopDataCenterRequestParam;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import prefetch.PrefetchClient;
import prefetch.PrefetchCache;
import prefetch.PrefetchManager;
import prefetch.PrefetchRequest;
import prefetch.ShopCacheManager;

import config.TriverConfig;
import config.TriverSwitch;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import utils.TriverAppUtils;
import utils.VisitorIdUtils;

import weex.WeexHelper;
import cache.WeexHttpCache;
import launchmonitor.LaunchMonitorHelper;
import event.WeexEventBuilder;
import event.WeexEventDispatcher;

public class ShopPrefetchJob implements IPreloadJob<Object>, IWXRenderListener, Serializable {

    private static String TAG = "ShopPrefetchJob";
    private static String SHOP_ID = "shopId";
    /**
     * Query keys that generatedNewWeexUrl never copies from the launch parameters into the Weex
     * render URL. SHOP_ID is one of them, so shopId is only carried if the render URL already has
     * it.
     */
    private static final String[] WEEX_URL_BLACK_LIST = {"url", "_main_process",
            "_ariver_appid", "query", "page", "subBizType", "wh_weex", "_wx_tpl",
            "wx_navbar_transparent",
            "wx_navbar_hidden",
            "data_prefetch",
            "wh_prefetch",
            SHOP_ID,
            "sellerId",
            "pathInfo",
            "pageId"};

    /**
     * The "ori_url" start parameter, set in preLoad and read later by parseFetchDataAndDoPreload
     * to check that the page name is "shopindex". It stays null when the start bundle has no
     * startParams.
     */
    private String originUrl;
    /**
     * Set form of the list above for lookups, filled once by the static block when the class
     * loads.
     */
    private static final Set<String> WEEX_URL_BLACK_LIST_SET = new HashSet<>();

    static {
        WEEX_URL_BLACK_LIST_SET.addAll(Arrays.asList(WEEX_URL_BLACK_LIST));
    }

    /**
     * Created anew by each startPrefetch run and rendered into by preLoadWeexIndex.
     * parseFetchDataAndDoPreload reads its bundle URL. The failure listeners destroy it and reset
     * it to null.
     */
    public WXSDKInstance wxsdkInstance;

    /**
     * Acts only at the CREATE_ACTIVITY point, and only when params holds "context",
     * "startParamsBundle" and "app" as Context, StartClientBundle and App. Every path returns an
     * empty Object, so the real output is the values written into the App. A value of the wrong
     * type is caught as ClassCastException and logged.
     */
    @Override
    @PreloadThreadType(ExecutorType.UI)
    public Object preLoad(Map<String, Object> params, PreloadScheduler.PointType pointType) {
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Preload", "Start ShopPrefetchJob");
        // Carries no data; the same kind of empty object is returned from every early exit too.
        Object result = new Object();
        if (!TriverPreloadUtils.canPreload(RVProxy.get(RVEnvironmentService.class).getApplicationContext())) {
            return result;
        }
        // Any other scheduler point leaves without doing work.
        if (pointType != PreloadScheduler.PointType.CREATE_ACTIVITY) {
            return result;
        }

        if (params == null) {
            return result;
        }

        Object contextObj = params.get("context");
        Object bundleObj = params.get("startParamsBundle");
        Object appObj = params.get("app");
        if (contextObj == null || bundleObj == null || appObj == null) {
            return result;
        }

        try {
            Context context = (Context) contextObj;
            StartClientBundle startClientBundle = (StartClientBundle) bundleObj;
            App app = (App) appObj;
            // startParams may be null. In that case originUrl keeps its earlier value and the shop
            // prefetch below is skipped.
            Bundle bundle = startClientBundle.startParams;
            if (bundle != null) {
                this.originUrl = bundle.getString("ori_url");
            }
            //downgrade
            if (!TriverSwitch.disableDowngradePreload()) {
                preloadDowngradeInfo(app);
            }

            // bundle must be non-null because startPrefetch and parseShopParam read startParams
            // without checking it.
            if (TriverSwitch.enableShopPrefetch() && bundle != null) {
                startPrefetch(startClientBundle, context, app);
            }

        } catch (ClassCastException e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Preload", "End ShopPrefetchJob");
        return result;
    }

    @Override
    public Class<Object> getResultClazz() {
        return Object.class;
    }

    /**
     * Wraps the mtop param in a PrefetchClient. An empty response calls onGetDataFail. A non-empty
     * one is cached under the same param and then passed to onGetDataSuccess. Transport failures
     * are only logged, so prefetchListener is not told about them.
     */
    private PrefetchClient getShopMtopRequestClient(ShopMtopRequestParam param, final IPrefetchListener prefetchListener) {
        return new PrefetchClient(param, new CommonListener<String, String>() {

            @Override
            public void onSuccess(String s) {
                if (TextUtils.isEmpty(s)) {
                    if (prefetchListener != null) {
                        prefetchListener.onGetDataFail();
                    }
                } else {
                    // Seconds become milliseconds as a long. For example, 30 becomes 30000. The
                    // 1000L keeps large settings from overflowing int: 3,000,000 seconds would
                    // pass the int limit once multiplied.
                    PrefetchCache.saveCache(param, s, TriverConfig.getPrefetchCacheSeconds() * 1000L);
                    if (prefetchListener != null) {
                        prefetchListener.onGetDataSuccess(s);
                    }
                }
            }

            @Override
            public void onFailure(String errorId, String errorMessage, String requestParam) {
                try {
                    // Guarded so that a failure while building or writing the log line cannot
                    // escape the callback.
                    RVLogger.e("WeexViewCache", "Mtop request fail : error code =  " + errorId + "  errorMsg = "+errorMessage+" resp = "+requestParam);
                } catch (Throwable throwable) {
                    RVLogger.w(Log.getStackTraceString(throwable));
                }
            }
        });
    }

    /**
     * Same success, empty and failure handling as the mtop client, but the cache entry is keyed by
     * the data-center param.
     */
    private PrefetchClient getShopDataCenterRequestClient(ShopDataCenterRequestParam dataCenterRequestParam,
                                                              final IPrefetchListener prefetchListener) {
        return new PrefetchClient(dataCenterRequestParam, new CommonListener<String, String>() {
            @Override
            public void onSuccess(String s) {
                if (TextUtils.isEmpty(s)) {
                    if (prefetchListener != null) {
                        prefetchListener.onGetDataFail();
                    }
                } else {
                    PrefetchCache.saveCache(dataCenterRequestParam, s, TriverConfig.getPrefetchCacheSeconds() * 1000L);
                    if (prefetchListener != null) {
                        prefetchListener.onGetDataSuccess(s);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage, String data) {
                try {
                    RVLogger.e("WeexViewCache", "Mtop request fail : error code =  " + errorCode + "  errorMsg = "+errorMessage+" resp = "+data);
                } catch (Throwable throwable) {
                    RVLogger.w(Log.getStackTraceString(throwable));
                }
            }
        });
    }

    @Override
    public String getJobName() {
        return "ShopWeexViewPreload";
    }

    /**
     * Returns appId plus every query parameter of ori_url. Because putAll runs after the put, an
     * "appId" in the URL replaces the bundle's value. For example, appId "a1" with ori_url
     * "...?shopId=12&sellerId=34" gives {appId=a1, shopId=12, sellerId=34}. A null bundle gives an
     * empty map, and the caller then stops on the missing shopId.
     */
    private Map<String, String> parseShopParam(StartClientBundle bundle) {
        Map<String, String> shopParamMap = new HashMap<>();
        if (bundle == null) {
            return shopParamMap;
        }
        shopParamMap.put("appId", bundle.appId);
        Bundle subBundle = bundle.startParams;
        // startParams is not checked for null here; preLoad starts the prefetch only when it is
        // set.
        String oriUrl = subBundle.getString("ori_url");
        // A null parse result leaves the map holding only appId.
        Map<String, String> oriParams = TriverAppUtils.parseUrlParams(oriUrl);
        if (oriParams != null) {
            shopParamMap.putAll(oriParams);
        }
        return shopParamMap;
    }

    /**
     * Adds embed parameters for two known page kinds, turns a protocol-relative URL into https,
     * and starts an asynchronous render into wxsdkInstance. The instance must already be set up by
     * startPrefetch, because the log line below reads its container view.
     */
    private void preLoadWeexIndex(String weexUrl) {
        try {
            if (!TextUtils.isEmpty(weexUrl)) {
                String shopId = TriverAppUtils.getQueryParam(weexUrl, "shopId");
                // Skipped when the URL already carries parallelEmbed=true, so the parameters are
                // not appended twice. URLs matching neither path pass through unchanged.
                if (!weexUrl.contains("parallelEmbed=true")) {
                    if (weexUrl.contains("app/tb-source-app/shop-auction")) {
                        // Appended with '&', so they join the existing query string. The
                        // shop-auction page gets tab id 1.0.0 and the campaign page gets 0.2.0.
                        weexUrl += "&weexShopToken=" + shopId +
                                "&parallelEmbed=true&weexshop_msg_debug=1&inMiniappShop=true&weexShopTabId=1.0.0";
                    } else if (weexUrl.contains("app/tb-source-app/campaign")) {
                        weexUrl += "&weexShopToken=" + shopId +
                                "&parallelEmbed=true&weexshop_msg_debug=1&inMiniappShop=true&weexShopTabId=0.2.0";
                    }
                }
            }
        } catch (Throwable t) {
            // If the rewrite throws, weexUrl keeps the value it had before the failing assignment,
            // and the render still proceeds.
            t.printStackTrace();
        }
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Preload", "Start preLoadWeexIndex");
        if (weexUrl.startsWith("//")) {
            weexUrl = "https:" + weexUrl;
        }

        Map<String, String> map = new HashMap<>();
        map.put("weexUrl", weexUrl);
        RVProxy.get(RVMonitor.class).flowLog("SHOP_WEEX_PRELOAD", "shop weex preload：" + weexUrl, "Shop", "", "", map);
        // Final copy so the log map and the render thread see the same URL.
        final String renderUrl = weexUrl;

        RVLogger.e(TAG, "cache RenderContainer View : " + this.wxsdkInstance.getContainerView().hashCode() + " time : " +System.currentTimeMillis());
        final HashMap<String, Object> bundleParams = new HashMap<>();
        bundleParams.put("bundleUrl", renderUrl);

        // Prepared on the calling thread before the render is started on the new thread.
        WeexHelper.prepareInstance(this.wxsdkInstance);

        // Captured in a local so the render thread keeps this instance even if a failure listener
        // later sets the field to null.
        final WXSDKInstance weexInstance = this.wxsdkInstance;
        // The render runs on its own thread, so the caller returns without waiting for
        // renderByUrl.
        new Thread(new Runnable() {
            @Override
            public void run() {
                weexInstance.renderByUrl("WeexEmbedView", renderUrl, bundleParams, null, WXRenderStrategy.APPEND_ASYNC);
            }
        }).start();
    }

    /**
     * Sends a data-center request built from the launch URL, visitor id, page and seller, and
     * nothing at all unless app, bundle and startParams are all present. A String result is stored
     * in the App as "shopDataCenter".
     */
    private void preloadDataCenter(final App app, final StartClientBundle bundle, final String sellerId, String pageId) {

        IPrefetchListener prefetchListener = new IPrefetchListener() {
            @Override
            public void onGetDataSuccess(Object prefetchData) {
                if (prefetchData instanceof String) {
                    if (app != null) {
                        app.putStringValue("shopDataCenter", String.valueOf(prefetchData));
                    }
                }
            }

            @Override
            public void onGetDataFail() {
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "ShopFetch request failed");
                try {
                    // This is the job's shared Weex instance, the one preLoadWeexIndex renders
                    // into. If the field is already null, the resulting exception is caught and
                    // logged.
                    wxsdkInstance.destroy();
                    wxsdkInstance = null;
                } catch (Throwable throwable) {
                    RVLogger.w(Log.getStackTraceString(throwable));
                }
            }

            @Override
            public void onError(String errors, String errorCode) {

            }
        };

        if (app != null && bundle != null && bundle.startParams != null) {
            JSONObject requestData = new JSONObject();
            requestData.put("spm", bundle.startParams.getString("ori_url"));
            // Fixed request values sent with every data-center prefetch.
            requestData.put("queryId", -1);
            requestData.put("visitUniqueId", VisitorIdUtils.getVisitorId(bundle.startParams));
            requestData.put("requestSource", "preFetch");
            requestData.put("pageId", pageId);
            requestData.put("sellerId", sellerId);
            requestData.put("firstScreenFetch", true);
            requestData.put("queries", "{}");


            // The client built below caches a successful answer under this same param.
            ShopDataCenterRequestParam requestParam = new ShopDataCenterRequestParam(bundle.appId, bundle.startParams, requestData);
            PrefetchClient dataSource = getShopDataCenterRequestClient(requestParam, prefetchListener);
            PrefetchRequest.Builder builder = new PrefetchRequest.Builder();
            builder.setRequestParam(requestParam);
            builder.setRequestClient(dataSource);
            PrefetchRequest request = new PrefetchRequest(builder);
            PrefetchManager.getInstance().doPrefetch(request, prefetchListener);
        }
    }

    /**
     * Fetches the downgrade config with a GET and stores it in the App as "shopDowngradeConfig".
     * Nothing is stored for a non-Map result or when "ok" is missing or false.
     */
    private void preloadDowngradeInfo(final App app) {
        JSONObject headers = new JSONObject();
        headers.put("content-type", "application/json");
        NetworkImpl.sendRequest("", "", "https://cdn.shop.example/moduledata/downgrade.htm?dataId=taobao",
                headers, "GET", "", 10000.0f, "json", new NetworkImpl.FetchResultListener() {
                    @Override
                    public void onFetchResult(Object result) {
                        JSONObject dataJson = new JSONObject();
                        if (result instanceof Map) {
                            boolean ok = false;
                            Map resultMap = (Map) result;
                            if (resultMap.containsKey("ok")) {
                                ok = (Boolean) resultMap.get("ok");
                            }
                            if (ok) {
                                // Normalizes the payload. JSONObject and JSONArray become JSON
                                // text, String and byte[] are kept as they are, and any other
                                // non-null value goes through toString.
                                Object originData = resultMap.get("data");
                                Object data = null;
                                if (originData instanceof JSONObject) {
                                    data = ((JSONObject) originData).toJSONString();
                                }else if (originData instanceof JSONArray) {
                                    data = ((JSONArray) originData).toJSONString();
                                }else if (originData instanceof String || originData instanceof byte[]) {
                                    data = originData;
                                }else if (originData instanceof Object) {
                                    data = originData.toString();
                                }
                                // The stored object always has the shape {data, headers, status},
                                // which readers of the App value rely on.
                                dataJson.put("data", data);
                                dataJson.put("headers", resultMap.get("headers"));
                                dataJson.put("status", resultMap.get("status"));

                                if (app != null) {
                                    app.putStringValue("shopDowngradeConfig", dataJson.toJSONString());
                                }
                            }
                        }
                    }
                }, null, true);
    }

    /**
     * Needs all four of pathInfo, sellerId, shopId and pageId to be non-empty, or no request is
     * sent. isWap selects the staging base instead of the normal one. A successful answer is
     * stored as "shopMiniData" in the same {data, headers, status} shape as the downgrade config.
     */
    private void preloadMiniData(String pathInfo, String sellerId, String shopId, String pageId, boolean isWap, final App app) {
        if (TextUtils.isEmpty(pathInfo) || TextUtils.isEmpty(sellerId) || TextUtils.isEmpty(shopId) || TextUtils.isEmpty(pageId)) {
            return;
        }
        String baseUrl = "https://static.shop.example/minidata";
        if (isWap) {
            baseUrl = "https://staging.shop.example/minidata";
        }
        // A slash is inserted only when pathInfo does not already start with one. Both
        // "shop/index" and "/shop/index" end up as base + "/shop/index".
        if (pathInfo.indexOf('/') != 0) {
            baseUrl += "/";
        }
        baseUrl = baseUrl + pathInfo;
        // pathInfo appears both in the path and as a query value. All values are concatenated as
        // given.
        String url = baseUrl + "?pathInfo=" + pathInfo + "&userId=" + sellerId + "&shopId=" + shopId + "&pageId=" + pageId;
        // Removes outer whitespace and every CR or LF, including any inside the parameter values.
        url = url.trim().replaceAll("\n", "").replaceAll("\r", "");

        JSONObject headers = new JSONObject();
        headers.put("content-type", "application/json");
        NetworkImpl.sendRequest("", "", url,
                headers, "GET", "", 10000.0f, "json", new NetworkImpl.FetchResultListener() {
                    @Override
                    public void onFetchResult(Object result) {
                        JSONObject dataJson = new JSONObject();
                        if (result instanceof Map) {
                            boolean ok = false;
                            Map resultMap = (Map) result;
                            if (resultMap.containsKey("ok")) {
                                ok = (Boolean) resultMap.get("ok");
                            }
                            if (ok) {
                                Object originData = resultMap.get("data");
                                Object data = null;
                                if (originData instanceof JSONObject) {
                                    data = ((JSONObject) originData).toJSONString();
                                }else if (originData instanceof JSONArray) {
                                    data = ((JSONArray) originData).toJSONString();
                                }else if (originData instanceof String || originData instanceof byte[]) {
                                    data = originData;
                                }else if (originData instanceof Object) {
                                    data = originData.toString();
                                }
                                dataJson.put("data", data);
                                dataJson.put("headers", resultMap.get("headers"));
                                dataJson.put("status", resultMap.get("status"));

                                if (app != null) {
                                    app.putStringValue("shopMiniData", dataJson.toJSONString());
                                }
                            }
                        }
                    }
                }, null, true);
    }

    /**
     * Expects non-null startParams, which preLoad guarantees. A local cache hit is parsed at once,
     * and the network request still runs. On a hit, a later network success only refreshes the
     * cache; on a miss, the network answer is parsed. Both paths write ShopCacheManager under the
     * ori_url key.
     */
    private void startPrefetch(StartClientBundle bundle, Context context, App app) {
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "start ShopFetch Process");
        LaunchMonitorData launchMonitorData = LaunchMonitorHelper.getLaunchMonitorData(bundle.startParams);

        // The containsKey check keeps the first recorded point if this runs again for the same
        // launch data.
        if (launchMonitorData != null && !launchMonitorData.containsKey("shopFetchPreFetchStart")) {
            launchMonitorData.addPoint("shopFetchPreFetchStart");
        }

        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "shop router url is  = "+bundle.startParams.getString("ori_url"));

        //处理shop的url参数
        Map<String, String> shopParams = parseShopParam(bundle);
        // A missing shopId becomes "", so a single emptiness check covers both cases.
        String shopId = shopParams.containsKey(SHOP_ID) ? shopParams.get(SHOP_ID) : "";
        if (TextUtils.isEmpty(shopId)) {
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "shop id is empty");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        RVProxy.get(RVMonitor.class).flowLog("SHOP_WEEX_MTOP_PRELOAD", "shop weex mtop preload：" + shopId, "Shop", "", "", map);


        //初始化weex实例
        this.wxsdkInstance =  new WXSDKInstance(context);
        this.wxsdkInstance.setUseSandBox(true);
        this.wxsdkInstance.setTrackComponent(true);
        final RenderContainer mContainer = new RenderContainer(context);
        this.wxsdkInstance.setRenderContainer(mContainer);
        // Makes this job the receiver of render callbacks, which is how onRenderSuccess below is
        // reached.
        this.wxsdkInstance.registerRenderListener(this);
        this.wxsdkInstance.getApmForInstance().j.put("miniapp_ori_url", bundle.startParams.getString("ori_url"));
        this.wxsdkInstance.setHttpCacheAdapter(WeexHttpCache.getInstance());

        final String cachedData = ShopCacheManager.getInstance().getCachedData(bundle.startParams.getString("ori_url"));
        if (!TextUtils.isEmpty(cachedData)) {
            // The cached payload is stored under the same request param as the live request, so
            // later readers of PrefetchCache find it before the network answers; it lives for
            // getPrefetchCacheSeconds() seconds, e.g. 30 becomes 30000 ms.
            PrefetchCache.saveCache(new ShopMtopRequestParam(bundle.appId, bundle.startParams, shopParams), cachedData,
                    TriverConfig.getPrefetchCacheSeconds() * 1000L);
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "ShopFetch local cache hit");
            if (launchMonitorData != null && !launchMonitorData.containsKey("shopFetchPreFetchEnd")) {
                launchMonitorData.addPoint("shopFetchPreFetchEnd");
            }
            parseFetchDataAndDoPreload(cachedData, shopParams, bundle, app);
        }
        // Same key as the lookup above, so the write on success replaces the entry that the next
        // launch reads.
        final String originUrl = bundle.startParams.getString("ori_url");

        IPrefetchListener prefetchListener = new IPrefetchListener() {
            @Override
            public void onGetDataSuccess(Object prefetchData) {
                // A non-String payload is ignored completely: no end point is recorded and no
                // cache write happens.
                if (!(prefetchData instanceof String)) {
                    return;
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("shopId", shopId);
                RVProxy.get(RVMonitor.class).flowLog("SHOP_WEEX_MTOP_PRELOAD_SUCCESS", "shop weex mtop preload：" + shopId, "Shop", "", "", map);

                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "ShopFetch request success");

                if (launchMonitorData != null && !launchMonitorData.containsKey("shopFetchPreFetchEnd")) {
                    launchMonitorData.addPoint("shopFetchPreFetchEnd");
                }
                // Parses only when no cached copy was already parsed above, so the preload work is
                // not started a second time. The fresh answer still updates ShopCacheManager for
                // the next launch.
                if (TextUtils.isEmpty(cachedData)) {
                    parseFetchDataAndDoPreload(String.valueOf(prefetchData), shopParams, bundle, app);
                }
                ShopCacheManager.getInstance().putCachedData(originUrl, String.valueOf(prefetchData));
            }

            @Override
            public void onGetDataFail() {
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "ShopFetch request failed");
                try {
                    // Destroys the instance this run created. Any render already started into it
                    // goes with it.
                    wxsdkInstance.destroy();
                    wxsdkInstance = null;
                } catch (Throwable throwable) {
                    RVLogger.w(Log.getStackTraceString(throwable));
                }
            }

            @Override
            public void onError(String errors, String errorCode) {

            }
        };

        // The client built from this param is the one that caches the answer and forwards it to
        // prefetchListener.
        ShopMtopRequestParam shopRequestParam = new ShopMtopRequestParam(bundle.appId, bundle.startParams, shopParams);
        PrefetchClient dataSource = getShopMtopRequestClient(shopRequestParam, prefetchListener);
        PrefetchRequest.Builder builder = new PrefetchRequest.Builder();
        builder.setRequestParam(shopRequestParam);
        builder.setRequestClient(dataSource);
        PrefetchRequest request = new PrefetchRequest(builder);
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "start to request shopFetch");
        PrefetchManager.getInstance().doPrefetch(request, prefetchListener);
    }

    private String generatedNewWeexUrl(String parallelRenderUrl, Map<String, String> mergedParams) {
        if (mergedParams == null) {
            return parallelRenderUrl;
        }
        Map<String, String> oriParamsMap = TriverAppUtils.parseUrlParams(parallelRenderUrl);
        if (oriParamsMap == null) {
            oriParamsMap = new HashMap<>();
        }
        StringBuilder url = new StringBuilder(parallelRenderUrl);
        for (Map.Entry<String, String> mapEntry : mergedParams.entrySet()) {
            // Keys already in the URL keep their URL values; the merged value is dropped.
            if (oriParamsMap.containsKey(mapEntry.getKey())) {
                continue;
            }
            if (WEEX_URL_BLACK_LIST_SET.contains(mapEntry.getKey())) {
                continue;
            }
            if (oriParamsMap.isEmpty()) {
                url.append("?");
            } else {
                url.append("&");
            }
            url.append(mapEntry.getKey());
            url.append("=");
            url.append(mapEntry.getValue());
            oriParamsMap.put(mapEntry.getKey(), mapEntry.getValue());
        }
        RVLogger.d(TAG, "get new weex render url = " + url.toString());
        return url.toString();
    }

    /**
     * Stores the raw fetch text, then walks data.data.components for tab_10.payload,
     * contentContainer_11 and shop_1.payload. If all the needed parts are present, it either
     * starts the mini-data and data-center prefetches or pre-renders the Weex page. Any Exception,
     * including a JSON parse failure, is printed and swallowed.
     */
    public void parseFetchDataAndDoPreload(String fetchData, Map<String, String> params, StartClientBundle bundle, App app) {
        try {
            if (app != null) {
                // Written before the emptiness check, so an empty or null fetch text is stored as
                // well.
                app.putStringValue("shopFetchData", fetchData);
            }
            if (app != null && bundle != null && bundle.startParams != null) {
                if (TextUtils.isEmpty(fetchData)) {
                    return;
                }
                JSONObject data = JSON.parseObject(fetchData);
                JSONObject dataInfo = null;
                JSONObject components = null;
                JSONObject shopTab = null;
                JSONObject shopTabPayload = null;
                JSONObject container = null;

                if (data != null && data.containsKey("data")) {
                    dataInfo = data.getJSONObject("data");
                    if (dataInfo != null && dataInfo.containsKey("components")) {
                        components = dataInfo.getJSONObject("components");
                        if (components != null && components.containsKey("tab_10")) {
                            shopTab = components.getJSONObject("tab_10");
                            if (shopTab != null && shopTab.containsKey("payload")) {
                                shopTabPayload = shopTab.getJSONObject("payload");
                            }
                        }

                        if (components != null && components.containsKey("contentContainer_11")) {
                            container = components.getJSONObject("contentContainer_11");
                        }

                        if (components != null && components.containsKey("shop_1")) {
                            JSONObject shopInfo = components.getJSONObject("shop_1");
                            if (shopInfo != null && shopInfo.containsKey("payload")) {
                                JSONObject shopPayload = shopInfo.getJSONObject("payload");
                                if (shopPayload != null) {
                                    String shopName = shopPayload.getString("shopName");
                                    String shopLogo = shopPayload.getString("shopLogo");

                                    // Shop name and logo are stored as soon as they are found,
                                    // even when the checks below end the method.
                                    app.putStringValue("shopName", shopName);
                                    app.putStringValue("shopLogo", shopLogo);
                                }
                            }
                        }
                    }
                }

                // All six parts are required for either preload branch.
                if (data == null || dataInfo == null || components == null || shopTab == null || shopTabPayload == null || container == null) {
                    return;
                }

                boolean notifyOpenMiniData = false;
                boolean notifyPreloadMiniData = false;


                if (shopTabPayload.containsKey("name") && TextUtils.equals("shopindex", shopTabPayload.getString("name"))) {
                    notifyOpenMiniData = true;
                }
                if (container.containsKey("type") && TextUtils.equals("miniappContainer", container.getString("type"))) {
                    notifyPreloadMiniData = true;
                }

                // All three must hold: the tab is named "shopindex", the container is a mini-app
                // container, and the launch page is "shopindex". Otherwise the Weex branch below
                // is tried.
                if (notifyOpenMiniData && notifyPreloadMiniData
                        && TextUtils.equals("shopindex", TriverAppUtils.getPageName(this.originUrl))) {
                    // Without a payload nothing happens, and the Weex branch is not tried, because
                    // it sits in the else.
                    if (container.containsKey("payload")) {
                        JSONObject payloadJson = container.getJSONObject("payload");
                        if (payloadJson == null || !payloadJson.containsKey("source")) {
                            return;
                        }
                        JSONObject source = payloadJson.getJSONObject("source");
                        if (source == null || !source.containsKey("query")) {
                            return;
                        }
                        JSONObject query = source.getJSONObject("query");
                        if (query == null) {
                            return;
                        }

                        String pageId = query.getString("pageId");
                        String pathInfo = query.getString("pathInfo");
                        String sellerId = query.getString("sellerId");
                        app.putStringValue("sellerId", sellerId);
                        String shopId = query.getString("shopId");
                        // Picks the staging mini-data base when the switch is on.
                        boolean isWap = TriverSwitch.useStagingMiniData();

                        // Both prefetches share one switch. preloadMiniData may still return early
                        // on an empty field while the data-center request goes ahead.
                        if (TriverSwitch.enableMiniDataPreload()) {
                            preloadMiniData(pathInfo, sellerId, shopId, pageId, isWap, app);
                            preloadDataCenter(app, bundle, sellerId, pageId);
                        }
                    }
                } else if (TextUtils.isEmpty(this.wxsdkInstance.getBundleUrl())) {
                    String parallelRenderUrl = dataInfo.getString("parallelRenderUrl");
                    if (!TextUtils.isEmpty(parallelRenderUrl)) {
                        RVLogger.d(TAG, "Shop mtop cache hit !! ");
                        // Only shop launch URLs get the pre-rendered Weex page.
                        if (TriverAppUtils.isShopUrl(bundle.startParams.getString("ori_url"))) {
                            // Launch parameters fill in what parallelRenderUrl lacks, apart from
                            // blacklisted keys.
                            String newWeexUrl = generatedNewWeexUrl(parallelRenderUrl, params);
                            preLoadWeexIndex(newWeexUrl);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures only print a stack trace. Values already written into the App stay in
            // place.
            e.printStackTrace();
        }
    }

    /**
     * No work is needed when the view is created.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {

    }

    /**
     * Posts on the container view a 2 * 1000 = 2000 ms delayed dispatch of
     * "onPageWeexRenderFinish" after the pre-render succeeds.
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        instance.getContainerView().postDelayed(new Runnable() {
            @Override
            public void run() {
                WeexEventDispatcher.dispatch(WeexEventBuilder.build("onPageWeexRenderFinish"));
            }
        }, 2 * 1000);
    }

    /**
     * Refresh results are not used by this job.
     */
    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    /**
     * Render exceptions are ignored here. Fetch failures are handled by the prefetch listeners
     * instead.
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
    }

}
