/*
 * Web view client for hybrid pages: it injects translated strings once, reports load errors, sends
 * SSL errors through an optional dialog and filters navigation. The first page start evaluates a
 * script that carries the i18n JSON; later page starts skip it. shouldOverrideUrlLoading lets
 * subclasses intercept first, drops malformed or scheme-less URLs, and gives hosts with the
 * checked domain prefix to onNavigation unless a query flag forces normal loading. Subclasses
 * supply onErrorView for network errors and may override the two navigation hooks.
 */
package com.zalnotra.android.weex;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.monitor.WVMonitorService;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.zalnotra.android.i18n.I18NMgt;
import com.zalnotra.android.weex.config.ConfigHelper;
import com.zalnotra.android.weex.constant.Constant;
import com.zalnotra.android.weex.constant.NavUtil;
import com.zalnotra.android.weex.constant.UrlUtil;
import com.zalnotra.android.weex.utils.SSLUtils;
import com.zalnotra.core.Config;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;

public abstract class AbstractLazadaWVUCWebViewClient extends WVUCWebViewClient {
    private static final String TAG = "lzd.h5";
    private Context mContext;
    /**
     * Cleared after the first onPageStarted, so the injection runs once per client instance.
     */
    private boolean ifNeedLoadI18N = true;
    /**
     * Fills the script template with the key and the i18n JSON and evaluates it, ignoring the
     * result. Test builds skip it, and any Throwable is swallowed so that page loading goes on.
     */
    private final void loadI18NScriptFile(WebView view) {
        try{
            if (Config.TEST_ENTRY) {
                return;
            }

            if (view == null) {
                return;
            }

            I18NMgt mgt = I18NMgt.getInstance(mContext);
            view.evaluateJavascript(String.format(Constant.JS_FORMAT, "_i18n_", mgt.getI18nJSONStr()), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });

            mgt.isSelected();
        }catch(Throwable e){
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (ifNeedLoadI18N) {
            loadI18NScriptFile(view);
            ifNeedLoadI18N = false;
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {

        // When the event service reports the error as handled, neither monitoring nor the error
        // view follows.
        if (view instanceof IWVWebView
                && WVEventService.getInstance().onEvent(1005,(IWVWebView)view,failingUrl,errorCode,description,failingUrl).isSuccess){
            return;
        }

        String currentUrl = view.getUrl();
        // The monitor gets the page URL, or the failing URL when the view has no URL yet.
        String url = currentUrl != null ? currentUrl : failingUrl;
        if (WVMonitorService.getErrorMonitor() != null) {
            WVMonitorService.getErrorMonitor().didOccurNativeError(url, errorCode, description);
        }

        
        // Only the listed error codes on a WVUCWebView can show the error view. It appears only
        // when no page is loaded or the failure is the current page itself, so a failing URL that
        // differs from the page does not replace it.
        if (((errorCode > -16 && errorCode < 0) || errorCode == -80 || errorCode == -50) && view instanceof WVUCWebView) {
            if(currentUrl == null || currentUrl.equals(failingUrl)){

                onErrorView("402", mContext.getString(R.string.system_network_error_description), failingUrl);
            }
        }
    }

    @Override
    public final void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        // Without a handler no decision can be passed back, so the event is dropped.
        if (handler == null) {
            return;
        }

        try{
            handler.toString();
            error.toString();

            // With the dialog turned off, the parent's handling decides at once; otherwise the
            // user's choice leads either to proceeding or to the parent's handling.
            if (!SSLUtils.openSSLErrorDialog()) {
                super.onReceivedSslError(view, handler, error);
            } else {
                SSLUtils.showSSLErrorDialog(view.getUrl(), error, mContext, new SSLUtils.OnSSLErrorListener() {
                    @Override
                    public void onContinue() {
                        handler.proceed();
                    }

                    @Override
                    public void onCancel() {
                        AbstractLazadaWVUCWebViewClient.super.onReceivedSslError(view,handler,error);
                    }
                });
            }
        }catch(Throwable e){
        }
    }

    
    /**
     * Returning true means the web view does not load the URL itself.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, String url) {
        try{
            if (onInterceptShouldOverrideUrlLoading(view, url)) {
                return true;
            }

            Uri uri = Uri.parse(url);
            if (uri == null) {
                return true;
            }

            // mailto and tel links go to the parent; if the parent throws, the link is dropped.
            if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                try {
                    return super.shouldOverrideUrlLoading(view, url);
                } catch (Exception e) {                    
                    return true;
                }
            }

            if (!uri.isHierarchical()) {
                return true;
            }

            // When external redirects are allowed, any URL containing the checked substring opens
            // in a browser.
            if (ConfigHelper.allowExternalRedirect() && uri.toString().contains("appurl.io")) {
                NavUtil.openBrowser(mContext, url);
                return true;
            }

            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
                return true;
            }

            if (UrlUtil.getDomainName(host).startsWith("lazada.")) {
                String originalUrl = view.getOriginalUrl();
                boolean needForceReload = uri.getBooleanQueryParameter("fReload", false);
                // A link to the page that is already loaded is ignored unless fReload is true.
                if (!TextUtils.isEmpty(originalUrl) && TextUtils.equals(originalUrl, url) && !needForceReload) {
                    return true;
                }

                boolean hybrid = uri.getBooleanQueryParameter("hybrid", false);
                boolean isRewrite = uri.getBooleanQueryParameter("__rewrite__", false);
                boolean wh_weex = uri.getBooleanQueryParameter("wh_weex", false);

                // Any of these query flags, or a host forced to H5 while wh_weex is false, keeps
                // the page in the web view through the parent.
                if ((!wh_weex && UrlUtil.forceH5(host)) || hybrid || isRewrite || needForceReload) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                if (wh_weex) {                 //强rewrite
                    // wh_weex was read from the query, so the URL already has one and the marker
                    // is appended with an ampersand.
                    url += "&_p_f_=wv";
                }
                return onNavigation(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }catch(Throwable e){}
        // Reached when a Throwable is caught above; the parent then decides.
        return super.shouldOverrideUrlLoading(view,url);
    }

    /**
     * 错误处理
     *
     * @param errorCode 错误码.
     */
    public abstract void onErrorView(String errorCode, String errorMsg, String failingUrl);

    public boolean onInterceptShouldOverrideUrlLoading(WebView view, String url) {
        // Subclass hook that runs before any other check; returning true ends handling with the
        // URL not loaded.
        return false;
    }

    /**
     * if navigates the webview to the url
     * @param view
     * @param url
     * @return true: if the webview navigates to the url
     *          false: if the webview does not navigates to the url
     */
    public boolean onNavigation(WebView view, String url) {
        // Returning false lets the web view load the URL itself.
        return false;
    }

    public AbstractLazadaWVUCWebViewClient(Context context) {
        super(context);
        mContext = context;
    }
}
