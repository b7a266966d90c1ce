/*
 * Prints caller-supplied HTML through the Android print framework. startPrint records the callback
 * context and posts printHtml to the main thread. printHtml loads the HTML into a new WebView set
 * up by configureWebView, and when the page finishes, printView hands the WebView's print adapter
 * to PrintManager. Results go to two optional sinks: the CallbackContext stored by the latest
 * startPrint, and the PrintCallback given to setPrintCallback. Each gets a PluginResult with
 * status QAP_SUCCESS or QAP_FAILURE.
 */
package com.global.seller.center.foundation.plugin.module;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import common.core.app.base.foundation.plugin.module.BaseModule;
import com.global.seller.center.middleware.log.DebugLogger;
import qap.sdk.plugin.core.bridge.PluginResult;

import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.taobao.qianniu.qap.bridge.CallbackContext;

/**
 *   打印功能
 */
public class ModuleCommonPrint extends BaseModule {

    public static final String TAG = "ModuleCommonPrint";
    /**
     * Bound to the main looper, so WebView creation and printing run on the UI thread whatever
     * thread startPrint is called from.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on every startPrint call. A print still pending then reports to the most recent
     * caller's context.
     */
    public CallbackContext callbackContext;
    /**
     * Kept until replaced. Depending on the path, it is told alongside callbackContext or only
     * when callbackContext is null.
     */
    public PrintCallback printCallback;

    public interface PrintCallback {
        void onSuccess(PluginResult result);
        void onFail(PluginResult result);
    }

    public ModuleCommonPrint(Activity activity) {
        super(activity);
    }

    public void setPrintCallback(PrintCallback printCallback) {
        this.printCallback = printCallback;
    }

    /**
     * The HTML comes from the "data" key of param. KitKat (API 19) is the first level with
     * PrintManager and WebView print adapters, which is why older versions take the failure
     * branch.
     */
    public void startPrint(JSONObject param, CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
        String html = param.getString("data");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 打印
            handler.post(new Runnable() {
                @Override
                public void run() {
                    printHtml(html);//打印 HTML 里的内容
                }
            });
        } else {
            // Below KitKat the failure is reported at once, on the caller's thread, to both sinks.
            PluginResult pluginResult = new PluginResult();
            pluginResult.setErrorMessage("api not support");
            pluginResult.setStatus("QAP_FAILURE");
            if (callbackContext != null) {
                callbackContext.fail(pluginResult);
            }
            if (printCallback != null) {
                printCallback.onFail(pluginResult);
            }
        }

    }

    /**
     * html 打印
     * @param html
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void printHtml(final String html) {
        // A new WebView is built for each call, using the module's activity as its context.
        WebView mWebView = new WebView(activity);
        configureWebView(mWebView, activity);
        mWebView.setWebViewClient(new WebViewClient() {

            // Belongs to this one print request's client. It is set only by errors on the main
            // frame.
            private boolean failed;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load any navigation itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                DebugLogger.debug(TAG, "page finished loading " + url);
                if (failed) {
                    return;
                }
                printView(view);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors on sub-resources such as images or scripts are ignored, so the page still
                // prints.
                if (!request.isForMainFrame()) {
                    return;
                }
                failed = true;

                PluginResult pluginResult = new PluginResult();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    DebugLogger.debug(TAG, "onReceivedError " + error.getDescription());
                    pluginResult.setErrorMessage(error.getErrorCode() + ": " + error.getDescription());
                } else {
                    DebugLogger.debug(TAG, "api not support");
                    pluginResult.setErrorMessage("api not support");
                }
                pluginResult.setStatus("QAP_FAILURE");
                if(callbackContext != null){
                    callbackContext.fail(pluginResult);
                }
                if (printCallback != null) {
                    printCallback.onFail(pluginResult);
                }
            }
        });
        // Loading is asynchronous. Printing starts only from onPageFinished, not after this call
        // returns.
        mWebView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
    }

    /**
     * Turns on JavaScript, DOM storage, databases, app cache, zoom, file and content access,
     * geolocation and cookies, including third-party cookies from Lollipop on. The cache and
     * database paths live under private app directories.
     */
    public void configureWebView(WebView webview, Context mContext) {
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setLoadsImagesAutomatically(true);

        try {
            webview.getSettings().setJavaScriptEnabled(true);
        } catch (NullPointerException e) {
        }
        webview.getSettings().setSavePassword(false);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setUseWideViewPort(true);

        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAppCachePath(mContext.getDir("cache", Context.MODE_PRIVATE).getPath());
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB cap for the app cache.
        webview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);

        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webview.getSettings().setDatabaseEnabled(true);
        String databasePath = mContext.getDir("database", Context.MODE_PRIVATE).getPath();
        webview.getSettings().setDatabasePath(databasePath);

        webview.getSettings().setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //网页缩放
        webview.getSettings().setTextZoom(100);
        webview.getSettings().setGeolocationEnabled(true);
        webview.getSettings().setGeolocationDatabasePath(databasePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // On API 11 to 16 the three named JavaScript interfaces are removed. Catching Throwable
        // lets the rest of the setup go on if removal fails.
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            try {
                webview.removeJavascriptInterface("searchBoxJavaBridge_");
                webview.removeJavascriptInterface("accessibility");
                webview.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        //设置Cookies
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager.setAcceptThirdPartyCookies(webview, true);
        }
        webview.setFocusable(true);
        webview.setFocusableInTouchMode(true);
        // Requests focus on touch down and up so the view can take keyboard input. Returning false
        // leaves the touch for the WebView to handle as usual.
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if ((action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_UP)) {
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                }
                return false;
            }
        });
    }

    /**
     * 文档打印
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void printView(WebView mWebView) {
        // For an AbsBaseActivity, the print service is fetched through its getContext(); other
        // activities supply it directly.
        PrintManager manager = null;
        if (activity instanceof AbsBaseActivity) {
            manager = (PrintManager) ((AbsBaseActivity) activity).getContext().getSystemService(Context.PRINT_SERVICE);
        } else {
            manager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        }
        PrintDocumentAdapter adapter = mWebView.createPrintDocumentAdapter();
        // If the activity is gone or finishing, the failure goes to callbackContext when it is
        // set, otherwise to printCallback, so only one sink hears it here.
        if (activity == null || activity.isFinishing()) {
            if (callbackContext != null) {
                DebugLogger.debug(TAG,"activity is null or finishing");
                PluginResult pluginResult = new PluginResult();
                pluginResult.setErrorMessage("activity is null or finishing");
                pluginResult.setStatus("QAP_FAILURE");
                callbackContext.fail(pluginResult);
            } else {
                if (printCallback != null) {
                    DebugLogger.debug(TAG,"activity is null or finishing");
                    PluginResult pluginResult = new PluginResult();
                    pluginResult.setErrorMessage("activity is null or finishing");
                    pluginResult.setStatus("QAP_FAILURE");
                    printCallback.onFail(pluginResult);
                }
            }
        } else {
            try {
                // print() creates the job and opens the system print dialog. A non-null job means
                // the job was created, not that any page has printed yet.
                PrintJob printJob = manager.print(" Document", adapter, new PrintAttributes.Builder().build());
                if (printJob != null) {
                    PluginResult pluginResult = new PluginResult();
                    pluginResult.setStatus("QAP_SUCCESS");
                    // Success goes to callbackContext when set, otherwise to printCallback; never
                    // to both.
                    if (callbackContext != null) {
                        callbackContext.success(pluginResult);
                    } else {
                        if (printCallback != null) {
                            printCallback.onSuccess(pluginResult);
                        }
                    }
                } else {
                    // A null job is reported to both sinks.
                    PluginResult pluginResult = new PluginResult();
                    pluginResult.setErrorMessage("print job is null");
                    pluginResult.setStatus("QAP_FAILURE");
                    if (callbackContext != null) {
                        callbackContext.fail(pluginResult);
                    }
                    if (printCallback != null) {
                        printCallback.onFail(pluginResult);
                    }
                }
            } catch (Exception e) {
                // The message includes the exception's text, and both sinks are told.
                DebugLogger.debug(TAG,"print job error" + e);
                PluginResult pluginResult = new PluginResult();
                pluginResult.setErrorMessage("print job error" + e);
                pluginResult.setStatus("QAP_FAILURE");
                if(callbackContext != null){
                    callbackContext.fail(pluginResult);
                }
                if (printCallback != null) {
                    printCallback.onFail(pluginResult);
                }
            }
        }
    }
}
