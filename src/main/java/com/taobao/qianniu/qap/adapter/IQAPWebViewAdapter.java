/*
 * Host hooks that configure and intercept the QAP web view: core type, injected script, back-stack
 * size and UI model, URL loading decisions, SSL error handling and resource requests. JavaScript
 * prompts and URLs become a HybridCall that pairs the request with the callback used to answer it.
 */
package com.taobao.qianniu.qap.adapter;

import android.content.Context;
import android.taobao.windvane.webview.WVUIModel;
import android.view.View;

import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.RequestContext;
import com.taobao.qianniu.qap.container.h5.IQAPWebView;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.uc.webview.export.internal.interfaces.IRequest;

public interface IQAPWebViewAdapter {

    int getCoreType(QAPApp qapApp);

    /**
     * WebView 注入的 JavaScript 代码
     */
    String getInjectJS(QAPApp qapApp);

    /**
     * 启动新QAPApp 前的预处理
     * @return true: 禁止启动新QAPApp
     */
    boolean filterUrlLoading(IQAPWebView webView, String url);

    /**
     * Plain pair with no constructor logic; both fields start null.
     */
    class HybridCall {
        public RequestContext  requestContext;
        public CallbackContext callbackContext;
    }
    HybridCall onJsPrompt(IQAPWebView webView, String url, String message, String defaultValue);
    boolean shouldOverrideUrlLoading(IQAPWebView webView, String url);

    /**
     * 配置 WebView 回退栈长度
     */
    int getPageCacheCapacity(QAPApp qapApp);
    WVUIModel getWVUIModel(Context context, View webView);
    HybridCall getHybridCall(IQAPWebView wvWebView, String url);
    boolean SSLErrorProcess(String url);

    boolean onRequestResource(IRequest urlRequest);
}
