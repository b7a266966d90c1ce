/*
 * Shows a web page in a WVWebView under a CoTitleBar, opened through start with a title and URL
 * passed as intent extras. onCreate reads the title before initTitleBar uses it and attaches the
 * view's clients, then loads the URL or closes when the URL is empty. The back key walks page
 * history before closing, and pause, resume and destroy are forwarded to the web view, whose field
 * is nulled on destroy so the null checks elsewhere skip it.
 */
package com.global.seller.center.foundation.plugin.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import shared.seller.base.lib.foundation.plugin.R;

import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.taobao.qui.component.titlebar.CoTitleBar;

public class WVWebviewActivity extends AbsBaseActivity {

    public WVWebView webView;
    public CoTitleBar titleBar;
    public String title;
    public String url;

    public static final String TITLE_EXTRA = "k_title";
    public static final String URL_EXTRA = "k_url";

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WVWebviewActivity.class);
        intent.putExtra(TITLE_EXTRA, title);
        intent.putExtra(URL_EXTRA, url);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back is consumed by the web view only while the page has history; otherwise the activity
        // closes as usual.
        if (webView != null && webView.canGoBack()) {
            webView.back();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wvwebview);

        title = getIntent().getStringExtra(TITLE_EXTRA);
        initTitleBar();
        initWebView();

        url = getIntent().getStringExtra(URL_EXTRA);
        // The clients are already attached at this point, but an empty URL closes the screen
        // before any page loads.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The view is hidden, detached from its parent and pointed at about:blank before
            // destroy, so it is out of the layout and off the page when released.
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.loadUrl("about:blank");
            webView.destroy();
            webView = null;
        }
        try {
            super.onDestroy();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    /**
     * Reads the title field, so it must run after title is taken from the intent; the back arrow
     * closes the activity directly instead of walking web history as the Back key does.
     */
    private void initTitleBar() {
        setupStatusBar();
        titleBar = (CoTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(title);
        titleBar.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebView() {
        webView = (WVWebView) findViewById(R.id.webview);
        webView.setWebViewClient(new MyWVWebViewClient(this));
        webView.setWebChromeClient(new MyWebChromeClient(this));
    }

    /**
     * Non-static inner class so it can read the activity's title and titleBar fields.
     */
    public class MyWebChromeClient extends WVWebChromeClient {
        public MyWebChromeClient(Context context) {
            super(context);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            // The page title is only shown when no title was passed in
            if (titleBar != null && TextUtils.isEmpty(title)) {
                titleBar.setTitle(s);
            }
        }
    }

    public class MyWVWebViewClient extends WVWebViewClient {
        public MyWVWebViewClient(Context context) {
            super(context);
        }
    }
}
