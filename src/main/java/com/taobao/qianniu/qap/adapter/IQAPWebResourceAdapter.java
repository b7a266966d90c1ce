/*
 * Host-supplied resource layer for QAP web pages. It serves responses for an app's URLs to the
 * system or UC WebView, reports an app's resource version, can be refreshed, and offers a string
 * cache with an expiry value.
 */
package com.taobao.qianniu.qap.adapter;

import android.webkit.WebResourceResponse;

import com.taobao.qianniu.qap.plugin.QAPApp;
import com.uc.webview.export.WebView;

public interface IQAPWebResourceAdapter {
    void refresh();
    WebResourceResponse getResource(QAPApp app, String url);

    /**
     * 专用于UC的webview
     */
    com.uc.webview.export.WebResourceResponse getUCResource(QAPApp qapApp, WebView webView, String url);


    String getResourceVersion(QAPApp app);
    String getCache(String key);
    void putCache(String key, String val, long expired);
}
