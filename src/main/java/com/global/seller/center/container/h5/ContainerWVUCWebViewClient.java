/*
 * Intercepts navigations and resource requests in a UC-based WindVane web view. It turns some URLs
 * into native screens or external app launches, recovers from an expired session by auto-login and
 * reload, and sends page-load events to Tracker. shouldOverrideUrlLoading passes each non-empty
 * URL to handleUrlScheme, which tries scheme and host rules in order, then the password redirect,
 * then session-expiry handling; the first rule that matches claims the navigation. Both
 * shouldInterceptRequest overloads apply only the password redirect. The page callbacks share mUrl
 * and pageStartTime: onPageStarted sets both, onPageFinished reads the start time, and the error
 * callbacks report mUrl.
 */
package com.global.seller.center.container.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Looper;
import android.os.SystemClock;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.text.TextUtils;

import com.global.seller.center.foundation.login.api.ILoginService;
import com.global.seller.center.foundation.plugin.bridge.LZCookieManager;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.middleware.log.LZDLogBase;
import com.global.seller.center.router.api.IServiceResultListener;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import shared.seller.base.core.util.system.pkg.PackageUtils;
import com.global.seller.center.middleware.core.AppConfig;
import com.global.seller.center.middleware.kit.utils.StringUtils;
import com.global.seller.center.middleware.log.LogUtils;
import com.global.seller.center.middleware.track.Tracker;
import com.framework.service.core.manager.ServiceManager;
import shared.seller.base.core.session.cookie.CookieHelper;
import com.zalnotra.android.LazHostWhiteList;

import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 该类只需要处理url 相关的逻辑
 */
public class ContainerWVUCWebViewClient extends WVUCWebViewClient {

    /**
     * URL of the most recent page start. The error callbacks report this value rather than the
     * failing request's URL, so a failed sub-resource is logged under the page URL.
     */
    private String mUrl;
    /**
     * SystemClock.elapsedRealtime() stamp taken in onPageStarted, used by onPageFinished to
     * compute load duration.
     */
    private long pageStartTime;

    /**
     * find() is used on this pattern, so a /seller/login segment anywhere in the URL is enough to
     * match.
     */
    private static Pattern sellerLoginPattern = Pattern.compile("\\/seller\\/login");
    /**
     * Needs a slash right before the login host, which the "//" of an absolute URL supplies.
     */
    private static Pattern loginDomainPattern = Pattern.compile("\\/login.aliexpress.com");
    /**
     * Main-thread handler that reloadAfterLogin posts to, so loadUrl runs on the UI thread
     * whatever thread the login callback arrives on.
     */
    public static android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
    /**
     * Counts auto-login attempts. Only the value 0 lets handleSessionExpired start one, and
     * nothing in this class lowers it, so each client instance auto-logs in at most once.
     */
    private int reloginCount = 0;

    public ContainerWVUCWebViewClient(Context context) {
        super(context);
    }

    /**
     * Wall-clock time of the last successful app launch in the package-targeted branch of
     * handleUrlScheme; the market branch reads it to suppress store redirects.
     */
    private long lastLaunchTime;


    /**
     * 修改密码的跳转逻辑
     *
     * @return true:跳转处理结束，完全拦截，
     */
    private boolean handlePasswordRedirect(String url, WebView view) {

        // Matches anywhere in the URL, so both page navigations and sub-resource requests seen by
        // shouldInterceptRequest can trigger it.
        if (url != null && url.contains("settings_change_passwd")) {
            //activity 未结束时才跳转
            if (!((Activity) view.getContext()).isFinishing()) {
                // Default target is the forgot-password screen; a passwordStatus of 1 switches to
                // the change-password screen.
                String path = "/login/forget_passwd";
                if (LoginModule.getInstance().getAccount().passwordStatus == 1) {
                    path = "/login/settings_change_passwd";
                }
                // Opens the native screen as a new task and then finishes the hosting activity. A
                // later call sees isFinishing() as true and returns false, so the redirect happens
                // once.
                Dragon.navigation(view.getContext(),
                        NavUri.get()
                                .path(path)
                                .scheme(AppConfig.getNavScheme())
                                .host(AppConfig.getNavHost()))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                ((Activity) view.getContext()).finish();
                return true;
            }
        }
        return false;
    }

    /**
     * session 过期逻辑的处理
     *
     * @return true , 有过期的逻辑，自己处理掉了。
     * false:、正常逻辑
     */
    private boolean handleSessionExpired(final String url, final WVUCWebView webView) {
        try {
            // Only login-path or login-host URLs are handled here; any exception is logged and the
            // URL loads normally.
            if (isSessionExpiredUrl(url)) {
                //当重新登陆的次数为0次的时候需要处理
                if (reloginCount == 0) {
                    // Incremented before login starts, so repeat hits while login is pending fall
                    // to the else branch and load normally.
                    reloginCount++;
                    LogUtils.info("ContainerWVUCWebViewClient", "session 过期，重新登录");

                    // When auto-login is off or no ILoginService is registered, the navigation is
                    // still claimed by returning true, and nothing is loaded.
                    if (AppConfig.shouldAutoLogin()) {
                        ILoginService service = ServiceManager
                                .getInstance()
                                .getService(ILoginService.class);
                        if (service != null) {
                            // The listener keeps url and webView; on success reloadAfterLogin
                            // extracts the target page from that intercepted url.
                            service.autoLogin(new IServiceResultListener<Object>() {
                                @Override
                                public void onError(String errorCode, String errorMsg) {
                                    LogUtils.warn("ContainerWVUCWebViewClient", "session 过期，重新登录失败");
                                }

                                @Override
                                public void onSuccess(Object data) {
                                    LogUtils.info("ContainerWVUCWebViewClient", "session 过期，重新登录成功");
                                    reloadAfterLogin(url, webView);
                                }
                            });
                        }
                    }
                    return true;

                } else {
                    // Later hits are logged with the attempt count and returned as unhandled,
                    // letting the login page load.
                    LogUtils.info("ContainerWVUCWebViewClient", "session 过期，重新登录次数：" + reloginCount);
                    return false;
                }

            }
        } catch (Exception e) {
            LogUtils.printException("ContainerWVUCWebViewClient", e);
        }

        return false;
    }

    /**
     * 做url scheme的跳转
     *
     * @return true:做了scheme的跳转
     * false:正常的逻辑
     */
    private boolean handleUrlScheme(WebView view, String url) {
        try {
            // Each scheme branch returns true even when no activity starts, so the web view never
            // tries to load these URLs itself.
            if (url.startsWith("kbank.kplus")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                String packageName = "com.kasikorn.retail.mbanking.wap";
                intent.setPackage(packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppConfig.getContext().startActivity(intent);
                return true;
            }

            if (url.startsWith("lazada://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                String packageName = "com.zalnotra.android";
                intent.setPackage(packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Launches only when the package can resolve the intent, and records the launch
                // time for the market branch below.
                if (PackageUtils.canResolveActivity(AppConfig.getContext(), intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    AppConfig.getContext().startActivity(intent);
                    lastLaunchTime = System.currentTimeMillis();
                }
                return true;
            }
            if (url.startsWith("market://details")) {
                // Drops store redirects within 3 seconds of an app launch. For example, a launch
                // at t followed by a redirect at t+2000 ms is dropped, while one at t+4000 ms
                // opens the store.
                if (System.currentTimeMillis() - lastLaunchTime > 3 * 1000) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppConfig.getContext().startActivity(intent);
                }
                return true;
            }
            if (url.startsWith("lazadaseller://")) {
                // In dev builds, the package name inside the URL is rewritten to the dev package
                // before in-app navigation.
                if (AppConfig.isDevBuild()) {
                    url = url.replace("com.sc.lazada", "com.sc.lazada.dev");
                }
                Dragon.navigation(AppConfig.getContext(), url)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .start();
                return true;
            }
            if (url.startsWith("intent://")) {
                Context context = view.getContext();
                // parseUri throws on malformed input; the catch below logs it and flow continues
                // to the session check.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    // Adding CATEGORY_BROWSABLE and clearing component and selector limit the
                    // launch to activities that accept browsable links, not a component named in
                    // the URL.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    PackageManager packageManager = context.getPackageManager();
                    // Starts only if some activity resolves; otherwise the URL is still claimed
                    // and nothing happens.
                    ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (info != null) {
                        context.startActivity(intent);
                    }
                }
                return true;
            }

            //修改密码的特殊处理
            if (handlePasswordRedirect(url, view)) {
                return true;
            }

            // Six fixed hosts are opened outside this web view with an ACTION_VIEW intent that
            // sets no package, so the system chooses the handler.
            String host = Uri.parse(url).getHost();
            if (!TextUtils.isEmpty(host)) {
                if ("c.market-sg.example".equals(host)
                        || "c.market-id.example".equals(host)
                        || "c.market-my.example".equals(host)
                        || "c.market-ph.example".equals(host)
                        || "c.market-th.example".equals(host)
                        || "c.market-vn.example".equals(host)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    Context context = view.getContext();
                    if (context != null) {
                        context.startActivity(intent);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            // A failure in any branch above does not return; control falls through to the session
            // check.
            e.printStackTrace();
        }

        try {
            // The cast requires a WVUCWebView; if it fails, the exception is logged and the URL
            // loads normally.
            final boolean result = handleSessionExpired(url, (WVUCWebView) view);
            if (result) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.error(LZDLogBase.Module.QAP, "filterUrlLoading Method Exception: ", e.getMessage());
        }

        return false;
    }

    /**
     * Also returns false for a null url, because the resulting exception is caught.
     */
    private boolean isLoginDomain(String url) {
        try {
            Matcher matcher = loginDomainPattern.matcher(url);
            return matcher.find();
        } catch (Exception e) {
            LogUtils.error(LZDLogBase.Module.QAP, "", e.getMessage());
            return false;
        }
    }

    /**
     * True when the URL contains the seller login path or the login host.
     */
    private boolean isSessionExpiredUrl(String url) {
        try {
            Matcher matcher = sellerLoginPattern.matcher(url);
            if (matcher.find()) {
                return true;
            }
            return isLoginDomain(url);
        } catch (Exception e) {
            LogUtils.error(LZDLogBase.Module.QAP, "", e.getMessage());
            return false;
        }
    }

    /**
     * Returns the value of the first matching query parameter, in the URI's parameter order; null
     * when none match or parsing fails. For example, "/seller/login?redirect=A&url=B" returns A.
     */
    private String extractRedirectUrl(String webUrl) {
        try {
            Uri uri = Uri.parse(webUrl);
            Set<String> paramNames = uri.getQueryParameterNames();

            // 登录域名时优先取 params 参数
            if (isLoginDomain(webUrl)) {
                // On login-host URLs, a "params" parameter wins over all others, wherever it
                // appears.
                for (String item : paramNames) {
                    if (StringUtils.isEqual(item, "params")) {
                        return uri.getQueryParameter(item);
                    }
                }
            }
            // "redirect", "url" and "redirectUrl" rank equally, so whichever appears first in the
            // query is used.
            for (String item : paramNames) {
                if (StringUtils.isEqual(item, "redirect") ||
                        StringUtils.isEqual(item, "url")) {
                    return uri.getQueryParameter(item);
                }
                if (StringUtils.isEqual(item, "redirectUrl")) {
                    return uri.getQueryParameter(item);
                }
            }
        } catch (Exception e) {
            LogUtils.error(LZDLogBase.Module.QAP, "H5Controller", e.getMessage());
        }
        return null;
    }

    /**
     * Called from the auto-login success callback; it loads only the extracted target page, never
     * the intercepted login URL itself.
     */
    public void reloadAfterLogin(String url, final WVUCWebView webView) {
        LogUtils.info("ContainerWVUCWebViewClient", "重新登录成功，拦截的url：" + url);
        String extractedUrl = extractRedirectUrl(url);
        // Only a page on a host the app trusts is loaded; any other redirect is dropped.
        final String redirectUrl = LazHostWhiteList.matchWhiteList(extractedUrl) ? extractedUrl : null;
        LogUtils.info("ContainerWVUCWebViewClient", "重新登录成功，跳转url：" + redirectUrl);
        // Cookies are read on the calling thread and applied to the web view's cookie store right
        // before the load.
        final List<String> cookies = CookieHelper.getCookies();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (redirectUrl != null) {
                    LZCookieManager.setCookies(cookies);
                    webView.loadUrl(redirectUrl);

                } else {
                    // Reached when no allowed redirect was found; nothing is loaded and the page
                    // stays as it was.
                    LogUtils.info("ContainerWVUCWebViewClient", "onPageStart: cookie is null ");
                }
            }
        });

    }

    @Override
    public void onPageFinished(WebView wvUCWebView, String s) {
        super.onPageFinished(wvUCWebView, s);
        long pageFinishTime = SystemClock.elapsedRealtime();
        // Milliseconds from the last page start to this finish. For example, a start at 10000 and
        // a finish at 12500 give 2500.
        long firstLoadTime = pageFinishTime - pageStartTime;
        Tracker.event("PointLoadSuccessful").param("url", s).send();
        Tracker.event("WebViewFirstLoadPerformance").param("url", s).param("firstLoadTime",firstLoadTime).send();
    }

    @Override
    public void onPageStarted(WebView wvUCWebView, String s, Bitmap bitmap) {
        super.onPageStarted(wvUCWebView, s, bitmap);
        // Saved so the error callbacks below can tag failures with the page URL.
        mUrl = s;
        pageStartTime = SystemClock.elapsedRealtime();
        Tracker.event("PointStartLoad").param("url", s).send();
    }

    @Override
    public void onReceivedError(WebView wvUCWebView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(wvUCWebView, webResourceRequest, webResourceError);
        // Reports mUrl, not the request URL, so failures are grouped by page.
        Tracker.event("PointLoadFailed").param("url", mUrl).send();
    }

    @Override
    public void onReceivedHttpError(WebView wvUCWebView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(wvUCWebView, webResourceRequest, webResourceResponse);
        Tracker.event("PointLoadFailed").param("url", mUrl).send();
    }

    @Override
    public void onReceivedSslError(WebView wvUCWebView, SslErrorHandler sslErrorHandler, SslError sslError) {
        super.onReceivedSslError(wvUCWebView, sslErrorHandler, sslError);
        Tracker.event("PointLoadFailed").param("url", mUrl).send();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView wvUCWebView, WebResourceRequest webResourceRequest) {
        //修改密码的特殊处理
        if (handlePasswordRedirect(webResourceRequest.getUrl().toString(), wvUCWebView)) {
            // Once the password redirect fires, the request is answered with an empty JavaScript
            // response whose data stream is null, instead of going to the network.
            return new WebResourceResponse("text/javascript", "UTF-8", null);
        }
        return super.shouldInterceptRequest(wvUCWebView, webResourceRequest);

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Null or empty URLs skip all custom handling.
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        //做url scheme的跳转
        if (handleUrlScheme(view, url)) {
            return true;
        }

        // Only URLs that no rule claimed reach the default WindVane handling.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Older error callback; it sends the same failure event as the request-based overloads.
        Tracker.event("PointLoadFailed").param("url", mUrl).send();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        //修改密码的特殊处理
        if (handlePasswordRedirect(url, view)) {
            // Same empty response as the request-based overload, for callers of the string-URL
            // variant.
            return new WebResourceResponse("text/javascript", "UTF-8", null);
        }
        return super.shouldInterceptRequest(view, url);
    }


}
