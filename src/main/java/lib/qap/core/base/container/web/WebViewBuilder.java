package lib.qap.core.base.container.web;

import android.app.Activity;

import com.qap.sdk.core.page.PageContainer;
import com.taobao.qianniu.qap.QAPConfig;
import com.taobao.qianniu.qap.container.h5.IQAPWebView;
import com.taobao.qianniu.qap.container.h5.IQAPWebViewCallback;
import com.taobao.qianniu.qap.container.h5.QAPUCWebView;
import com.taobao.qianniu.qap.container.h5.QAPWebView;

import qap.common.runtime.core.QAPGlobalContext;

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

    /** The kind of web view asked for. */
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
        // A pooled view comes back only when it was made on this same activity; it then leaves the
        // pool and belongs to this page.
        IQAPWebView webView = WebViewPool.getInstance().obtain(activity);
        if (webView == null) {
            // The host's web view adapter works on the UC web view; without one the system web view serves.
            QAPConfig config = QAPGlobalContext.getInstance().getConfig();
            boolean hostAdapter = config != null && config.getWebviewAdapter() != null;
            webView = hostAdapter ? new QAPUCWebView(activity) : new QAPWebView(activity);
        }
        // Both are set on pooled views as well, because release cleared the container and the
        // callback.
        webView.setContainer(container);
        webView.setWebViewCallback(callback);
        return webView;
    }
}
