/*
 * Every URL that reaches shouldInterceptRequest is first rewritten by
 * DomainRedirectUtils.redirect. The parent client then handles the rewritten URL, and its response
 * is returned unchanged.
 */
package com.zalnotra.android.weex;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;

import com.zalnotra.android.weex.adapter.DomainRedirectUtils;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

public abstract class BaseLazWVUCWebViewClient extends WVUCWebViewClient {
    private static final String TAG = "BaseLazWVUCWebViewClient";

    public BaseLazWVUCWebViewClient(Context context) {
        super(context);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {

        String newUrl = DomainRedirectUtils.redirect(url);

        WebResourceResponse response = super.shouldInterceptRequest(webView, newUrl);
        return response;
    }


}
