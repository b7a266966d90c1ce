/*
 * Shows a web page under a title bar, taking the title and URL from the intent extras that start
 * writes. The back action finishes the activity. The WebView gets default clients and has
 * JavaScript enabled, including opening windows automatically.
 */
package com.global.seller.center.foundation.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.taobao.qui.component.titlebar.CoTitleBar;

public class H5Activity extends AbsBaseActivity {
    public static final String TITLE_KEY = "k_title";
    public static final String URL_KEY = "k_url";

    /**
     * A context that is not an Activity has no task to join, so Android requires
     * FLAG_ACTIVITY_NEW_TASK to start an activity from it.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(URL_KEY, url);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void initTitleBar() {
        prepareTitleBar();
        CoTitleBar titleBar = findViewById(R.id.title_bar);
        // A missing title extra yields null.
        titleBar.setTitle(getIntent().getStringExtra(TITLE_KEY));
        titleBar.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBar, because initTitleBar looks up the title bar
        // view in it.
        setContentView(R.layout.lyt_h5_container);
        initTitleBar();

        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(getIntent().getStringExtra(URL_KEY));
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }
}
