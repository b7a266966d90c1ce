/*
 * The same redirect hook as the UC-based client, built on the standard android.webkit types: each
 * intercepted URL goes through DomainRedirectUtils.redirect before the parent client handles it.
 */
package com.zalnotra.android.weex;

import android.content.Context;
import android.taobao.windvane.webview.WVWebViewClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.zalnotra.android.weex.adapter.DomainRedirectUtils;

public abstract class BaseLazWVWebViewClient extends WVWebViewClient {
    private static final String TAG = "BaseLazWVWebViewClient";

    public BaseLazWVWebViewClient(Context context) {
        super(context);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {

        String newUrl = DomainRedirectUtils.redirect(url);

        WebResourceResponse response = super.shouldInterceptRequest(webView, newUrl);
        return response;
    }

}
