/*
 * Hosts a WebView that shows the page whose URL arrives in the launching intent, and start is the
 * usual way to open it. onCreate inflates the layout, reads the URL, finds the views, applies the
 * settings and a rewritten user agent, and attaches the clients before it loads the page. While
 * the user browses, a link ending in .pdf that is not already a viewer page is opened through the
 * Google Docs viewer in the same WebView. Each page title the WebView reports is shown in the
 * title bar.
 */
package com.global.seller.center.foundation.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seller.app.base.foundation.login.R;
import com.global.seller.center.middleware.log.LogUtils;

import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.LazadaTitleBar;

public class WebViewActivity extends AbsBaseActivity {

    public static final String TAG = WebViewActivity.class.getSimpleName();
    public static final String EXTRA_URL = "url";
    public static final String PDF_EXTENSION = ".pdf";
    /**
     * Viewer prefix for PDF links. shouldOverrideUrlLoading also tests for it, so a viewer page is
     * never wrapped a second time.
     */
    public static final String GOOGLE_VIEWER_URL_PREFIX = "https://docs.google.com/viewer?embedded=true&url=";
    public LazadaTitleBar titleBar;

    public static void openPdfUrl(WebViewActivity activity, String cdr) {
        activity.loadPdfViewer(cdr);
    }

    /**
     * Builds the viewer address by appending the link to the prefix, logs it, and loads it in
     * place of the original navigation.
     */
    private void loadPdfViewer(String cdr) {

        String url = GOOGLE_VIEWER_URL_PREFIX + cdr;
        LogUtils.log(TAG, "loadPDF2 url:" + url);
        webView.loadUrl(url);
    }
    /**
     * Assigned in initView. The settings, client and load steps all dereference it, so initView
     * must run first.
     */
    public WebView webView;
    public String currentUrl;

    private void initView() {
        webView = findViewById(R.id.webview);
        titleBar = findViewById(R.id.title_bar);
    }

    /**
     * Reads the current user agent, replaces each iPhone, iPod or iPad token with Android, and
     * appends ;Android if the string still lacks Android. For example, Mozilla/5.0 (X11) becomes
     * Mozilla/5.0 (X11);Android.
     */
    private void fixUserAgent() {
        String userAgent = webView.getSettings().getUserAgentString();
        if (userAgent == null) userAgent = "Android";   // 非空检测

        String[] strList = {"iPhone", "iPod", "iPad",};   // 列出所有非 PC 设备 userAgent
        for (String target : strList) {
            if (userAgent.contains(target)) {
                userAgent = userAgent.replace(target, "Android");
            }
        }
        if (!userAgent.contains("Android")) {                 // 在无 Android 标识情况下，拼接 userAgent 试试
            userAgent += ";Android";
        }

        webView.getSettings().setUserAgentString(userAgent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        setupWindow();

         currentUrl = getIntent().getStringExtra(EXTRA_URL);

        // initView must follow setContentView, because findViewById needs the inflated layout, and
        // it must precede the two setup calls that use webView and titleBar.
        initView();
        configureWebSettings();
        setupWebClients();
        // Both clients are attached before loading, so the first page's title and any PDF link it
        // leads to are handled.
        if (!TextUtils.isEmpty(currentUrl)) {
            webView.loadUrl(currentUrl);
        }
    }

    public void setupWebClients() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith(GOOGLE_VIEWER_URL_PREFIX) && url.toLowerCase().endsWith(PDF_EXTENSION)) {
                    openPdfUrl(WebViewActivity.this, url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A null title is skipped, so the bar keeps whatever it showed before.
                if (null != title) {
                    titleBar.setTitle(title);
                }
            }
        });
    }

    /**
     * configure the web setting
     */
    public void configureWebSettings() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        // 避免有些android版本中setJavaScriptEnabled的后的空指针异常
        try {
            webSettings.setJavaScriptEnabled(true);
        } catch (NullPointerException ex) {
            LogUtils.error(TAG, ex.getMessage());
        }
        webSettings.setSavePassword(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 支持放大，缩小
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // 支持内容重新布局
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The app cache lives in a private directory and is capped at 1024 * 1024 * 8 = 8,388,608
        // bytes.
        webSettings.setAppCachePath(this.getDir("cache", Context.MODE_PRIVATE).getPath());
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        final String dbPath = this.getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dbPath);
        webSettings.setAllowContentAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Fixing text zoom at 100 percent keeps page text from scaling with the system font size.
        webSettings.setTextZoom(100);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dbPath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // On API levels 11 through 16 these three named JavaScript interfaces are removed. Any
        // failure is only printed, so setup continues.
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        // Runs after the other settings and reads the agent string back from them, so its rewrite
        // is the final value.
        fixUserAgent();

        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // A touch down or up gives the WebView focus if it lacks it, so the page can receive key
        // input. Returning false leaves the event to the WebView for scrolling and clicks.
        webView.setOnTouchListener(
                (v, event) -> {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                });

    }

    public static LazadaTitleBar getTitleBar(WebViewActivity activity) {
        return activity.titleBar;
    }

    /**
     * @param context the context
     * @param url     page url
     */
    public static void start(Context context, String url) {
        // A null or empty URL launches nothing. Otherwise the URL travels in the EXTRA_URL extra
        // that onCreate reads.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }
}
