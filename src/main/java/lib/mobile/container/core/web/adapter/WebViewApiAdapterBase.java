package lib.mobile.container.core.web.adapter;

import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.text.TextUtils;
import android.view.View;

import com.taobao.qianniu.qap.adapter.IQAPWebViewAdapter;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.RequestContext;
import com.taobao.qianniu.qap.container.QAPWVUIModel;
import com.taobao.qianniu.qap.container.h5.IQAPWebView;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.uc.webview.export.internal.interfaces.IRequest;

import qap.sdk.plugin.core.bridge.PluginResult;

/**
 * The runtime's default web view adapter: pages load their own URLs, SSL errors are not passed
 * over, the error page is the runtime's QAPWVUIModel, and a page's JS prompt of a qap:// call is a
 * bridge call. Hosts override what they change.
 */
public class WebViewApiAdapterBase implements IQAPWebViewAdapter {
    /**
     * The number returned by getPageCacheCapacity for every app.
     */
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
        // False lets the page load the URL itself.
        return false;
    }

    @Override
    public HybridCall onJsPrompt(IQAPWebView webView, String url, String message, String defaultValue) {
        // Only the prompt's message carries the call; url and defaultValue are not used.
        return getHybridCall(webView, message);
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

    /**
     * A bridge call written as {@code qap://ClassName:token/method?params}. A call with a token is
     * answered as a page event named by the token (its detail is the result); one without is
     * synchronous, its answer is the prompt's value.
     */
    @Override
    public HybridCall getHybridCall(final IQAPWebView wvWebView, String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        // Returns null when the scheme is not qap or the authority is empty, so other prompts are
        // not bridge calls.
        if (uri == null || !"qap".equals(uri.getScheme()) || TextUtils.isEmpty(uri.getAuthority())) {
            return null;
        }
        HybridCall call = new HybridCall();
        call.requestContext = new RequestContext();
        // Splits at the first colon only: "Foo:a:b" gives class "Foo" and token "a:b".
        String[] nameAndToken = uri.getAuthority().split(":", 2);
        call.requestContext.className = nameAndToken[0];
        call.requestContext.token = nameAndToken.length > 1 ? nameAndToken[1] : null;
        // "/method" becomes "method". No path gives "".
        call.requestContext.methodName = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
        // The query is decoded once. No query gives the params "{}".
        call.requestContext.params = uri.getEncodedQuery() == null ? "{}" : Uri.decode(uri.getEncodedQuery());
        final String token = call.requestContext.token;
        // Without a token no callback context is set, and the call is answered synchronously.
        if (!TextUtils.isEmpty(token)) {
            // Success, fail and notify all answer the same way: a page event named by the token,
            // with the result as JSON.
            call.callbackContext = new CallbackContext() {
                @Override
                public void success(PluginResult result) {
                    answer(result);
                }

                @Override
                public void fail(PluginResult result) {
                    answer(result);
                }

                @Override
                public void notify(PluginResult result) {
                    answer(result);
                }

                private void answer(final PluginResult result) {
                    wvWebView._post(new Runnable() {
                        @Override
                        public void run() {
                            wvWebView.fireEvent(token, result.toJSONString());
                        }
                    });
                }
            };
            call.callbackContext.setFrom(CallbackContext.FROM_QAP_WEB_VIEW);
        }
        return call;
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
