package lib.qap.core.base.container.web;

import android.app.Activity;

import com.qap.sdk.core.page.PageContainer;
import com.taobao.qianniu.qap.container.h5.IQAPWebView;
import com.taobao.qianniu.qap.container.h5.IQAPWebViewCallback;
import com.taobao.qianniu.qap.container.h5.QAPWebView;

/** Makes the web view of a page (taken from the pool when one is free). */
public class WebViewBuilder {
    private Activity activity;
    private int webViewType;
    private PageContainer container;
    private IQAPWebViewCallback callback;

    public WebViewBuilder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /** The kind of web view asked for; the system web view serves every kind. */
    public WebViewBuilder setWebViewType(int type) {
        this.webViewType = type;
        return this;
    }

    public WebViewBuilder setContainer(PageContainer container) {
        this.container = container;
        return this;
    }

    public WebViewBuilder setCallback(IQAPWebViewCallback callback) {
        this.callback = callback;
        return this;
    }

    public IQAPWebView build() {
        IQAPWebView webView = WebViewPool.getInstance().obtain(activity);
        if (webView == null) {
            webView = new QAPWebView(activity);
        }
        webView.setContainer(container);
        webView.setWebViewCallback(callback);
        return webView;
    }
}
