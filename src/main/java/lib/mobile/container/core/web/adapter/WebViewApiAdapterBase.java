package lib.mobile.container.core.web.adapter;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.view.View;

import com.taobao.qianniu.qap.adapter.IQAPWebViewAdapter;
import com.taobao.qianniu.qap.container.QAPWVUIModel;
import com.taobao.qianniu.qap.container.h5.IQAPWebView;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.uc.webview.export.internal.interfaces.IRequest;

/**
 * The runtime's default web view adapter: pages load their own URLs, SSL errors are not passed
 * over, and the error page is the runtime's QAPWVUIModel. Hosts override what they change.
 */
public class WebViewApiAdapterBase implements IQAPWebViewAdapter {
    public static final int DEFAULT_PAGE_CACHE_CAPACITY = 10;

    @Override
    public int getCoreType(QAPApp qapApp) {
        return WVUCWebView.CORE_SYSTEM;
    }

    @Override
    public String getInjectJS(QAPApp qapApp) {
        return null;
    }

    @Override
    public boolean filterUrlLoading(IQAPWebView webView, String url) {
        return false;
    }

    @Override
    public HybridCall onJsPrompt(IQAPWebView webView, String url, String message, String defaultValue) {
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(IQAPWebView webView, String url) {
        return false;
    }

    @Override
    public int getPageCacheCapacity(QAPApp qapApp) {
        return DEFAULT_PAGE_CACHE_CAPACITY;
    }

    @Override
    public WVUIModel getWVUIModel(Context context, View webView) {
        return new QAPWVUIModel(context, webView);
    }

    @Override
    public HybridCall getHybridCall(IQAPWebView wvWebView, String url) {
        return null;
    }

    @Override
    public boolean SSLErrorProcess(String url) {
        return false;
    }

    @Override
    public boolean onRequestResource(IRequest urlRequest) {
        return false;
    }
}
