/*
 * Prints order data by loading a bundled HTML template into an off-screen WebView, giving the
 * template the print type and data string through a JavaScript bridge, and handing the rendered
 * page to the system PrintManager once loading finishes. printData resets the timer and posts
 * loadPrintTemplate to the main-thread handler. The page-finished callback then calls doPrint,
 * which wraps the WebView's print adapter so that write and finish events can be tracked. Results
 * reach the caller through the PrintCallback set beforehand, and every failure path goes through
 * notifyFailure. startTime is shared by printData and doPrint to report how long printing took.
 */
package com.global.seller.center.order.operation.print;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.global.seller.center.middleware.log.LogUtils;
import com.global.seller.center.middleware.track.TrackUtils;

import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单打印
 */
public class CommonPrint {
    public static final String TAG = "CommonPrintUtils";

    /**
     * doPrint only proceeds when this is an Activity that is not finishing; any other context ends
     * in a failure callback.
     */
    public Context context;
    /**
     * Bound to the main looper, so template loading runs on the main thread whichever thread calls
     * printData.
     */
    public Handler handler;
    public PrintCallback callback;

    // 打印的总耗时
    public long startTime;

    public CommonPrint(Context context) {
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Set this before printData; success and failure read the field when they happen, and with a
     * null callback neither onSuccess nor the success tracking event occurs.
     */
    public void setPrintCallback(PrintCallback callback) {
        this.callback = callback;
    }

    /**
     * data must be non-null, and only its "data" entry is read and passed to the template as a
     * string.
     */
    public void printData(final String type, JSONObject data) {
        // Reset here so that opt_time in doPrint measures from this call rather than from
        // construction.
        startTime = SystemClock.elapsedRealtime();
        TrackUtils.trackEvent("Page_order_list_new", "Page_order_print");
        final String dataString = data.getString("data");
        // The print path relies on KitKat APIs, so older devices get an immediate failure with an
        // empty message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Posting keeps WebView creation on the main thread and runs it after printData
            // returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadPrintTemplate(type, dataString);
                }
            });
        } else {
            notifyFailure("");
        }
    }

    /**
     * webview 初始化设置
     */
    public void configureWebView(WebView webView, Context context) {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 初始化 webView 配置
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        // A NullPointerException from enabling JavaScript is ignored so the remaining settings are
        // still applied.
        try {
            webSettings.setJavaScriptEnabled(true);
        } catch (NullPointerException e) {
        }
        // 默认开启缩放
        webSettings.setSavePassword(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCachePath(context.getDir("cache", Context.MODE_PRIVATE).getPath());
        // Caps the app cache at 1024 * 1024 * 8 = 8,388,608 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        String dbCachePath = context.getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dbCachePath);
        webSettings.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setTextZoom(100);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dbCachePath);
        // On API 21 and above this replaces the ALWAYS_ALLOW mode set a few lines earlier, so
        // compatibility mode is the one that takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Only API levels 11 through 16 match; removal errors are printed and otherwise ignored.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }

        /***Cookie***/
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // 5.0 有第三方Cookie，设置为接收
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookie acceptance is set per WebView and exists only from Lollipop on.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        //解决webview失去焦点细节处理
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is requested on press and release, and returning false still lets the
                // WebView handle the touch itself.
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Each call builds a fresh WebView that is never attached to a layout; it exists only to
     * render the template for printing.
     */
    private void loadPrintTemplate(final String type, final String data) {
        final WebView printWebView = new WebView(context);
        configureWebView(printWebView, context);
        printWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.log(TAG, "page finished loading " + url);
                // The page is printed as soon as loading finishes, so the template must be filled
                // in by then from the bridge data.
                doPrint(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load any navigation itself.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LogUtils.log(TAG, "onReceivedError " + error.getDescription());
                    notifyFailure(error.getErrorCode() + ": " + error.getDescription());
                } else {
                    LogUtils.log(TAG, "api not support");
                    notifyFailure("api not support");
                }
            }
        });
        // 提供打印模板实时取值的通道
        printWebView.addJavascriptInterface(new PrintJsBridge(type, data), "print");
        // Loads the template from the app's assets folder order-print.
        printWebView.loadUrl("file" + ":///android_asset/order-print/template.html");
    }

    private void doPrint(WebView webView) {
        if (context == null
                || !(context instanceof Activity)
                || ((Activity) context).isFinishing()) {
            LogUtils.log(TAG, "activity is null or finishing");
            notifyFailure("activity is null or finishing");
            return;
        }

        try {
            // For an AbsBaseActivity the print service comes from its host context; otherwise from
            // the Activity itself.
            PrintManager printManager = (PrintManager) (context instanceof AbsBaseActivity ?
                    ((AbsBaseActivity) context).getHostContext() : context).getSystemService(Context.PRINT_SERVICE);
            //需要对DocumentAdapter进行代理
            PrintDocumentAdapter documentAdapter = webView.createPrintDocumentAdapter();
            // A non-null job means the system print flow started, not that pages were printed;
            // actual write and finish events are seen by PrintAdapterWrapper.
            PrintJob printJob = printManager.print(" Document", new PrintAdapterWrapper(documentAdapter), new PrintAttributes.Builder().build());
            if (printJob != null) {
                // success
                if (callback != null) {
                    Map<String, String> paramsMap = new HashMap<>();
                    // Elapsed milliseconds since printData, for example startTime 1000 and now
                    // 3500 give "2500".
                    paramsMap.put("opt_time", String.valueOf(SystemClock.elapsedRealtime() - startTime));
                    TrackUtils.trackEventWithParams("Page_order_list_new", "Page_order_print_succ", paramsMap);
                    callback.onSuccess();
                }
            } else {
                // fail
                notifyFailure("print job is null");
            }
        } catch (Exception e) {
            LogUtils.log(TAG, "print job error" + e);
            notifyFailure("print job error" + e);
        }
    }

    /**
     * 打印失败的回调
     */
    private void notifyFailure(String errorMessage) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("retMsg", errorMessage);
        TrackUtils.trackEventWithParams("Page_order_list_new", "Page_order_print_fail", paramsMap);
        // Copying the field to a local means the null check and the call act on the same callback.
        PrintCallback callback = this.callback;
        if (callback != null) {
            callback.onFail(errorMessage);
        }
    }

    public interface PrintCallback {
        /**
         * 打印点击后，打印服务正常开启时的回调
         */
        void onSuccess();

        /**
         * 打印点击后，打印服务启动发生异常的回调
         */
        void onFail(String errorMessage);
    }

    /**
     * 提供打印模板实时取值的通道
     */
    public static class PrintJsBridge {
        /**
         * content is the "data" string from printData, returned unchanged to the template on each
         * call.
         */
        public String content;

        public String type;

        public PrintJsBridge(String type, String content) {
            this.type = type;
            this.content = content;
        }

        /**
         * 获取打印模板内容
         */
        @JavascriptInterface
        public String getContent() {
            return this.content;
        }

        /**
         * 获取打印类型
         */
        @JavascriptInterface
        public String getType() {
            return this.type;
        }
    }

    /**
     * As an inner class it reads the outer context, so tracking stops once the Activity is
     * finishing; layout and write go to the WebView's own adapter.
     */
    public class PrintAdapterWrapper extends PrintDocumentAdapter{
        public final PrintDocumentAdapter delegate;

        // 最后一次打印下载动作的时间，用来区分是真打印还是下载
        public long lastWriteTime = 0L;

        public PrintAdapterWrapper(PrintDocumentAdapter delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onFinish() {
            // The delegate finishes first, then printSucc is tracked only when finish follows the
            // last write within 1000 ms: a write at t and finish at t+400 counts, finish at t+1500
            // does not.
            delegate.onFinish();
            LogUtils.log(TAG, "PrintDocumentAdapterWrapper: onFinish");
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                // Before any write lastWriteTime is 0, so the difference is far above 1000 and
                // nothing is tracked.
                if (System.currentTimeMillis() - lastWriteTime < 1000) {
                    TrackUtils.trackEvent("Page_order_print", "printSucc");
                }
            }
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
            delegate.onLayout(oldAttributes, newAttributes, cancellationSignal, callback, metadata);
        }

        @Override
        public void onStart() {
            super.onStart();
            LogUtils.log(TAG, "PrintDocumentAdapterWrapper: onStart");
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
            // The delegate may complete the write later through the callback, so the timestamp
            // below marks when the write was requested.
            delegate.onWrite(pages, destination, cancellationSignal, callback);
            LogUtils.log(TAG, "PrintDocumentAdapterWrapper: onWrite");
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                TrackUtils.trackEvent("Page_order_print", "printOrDownload");
            }
            // Stamped whatever the Activity state, so onFinish can always compare against the most
            // recent write.
            lastWriteTime = System.currentTimeMillis();
        }
    }
}
