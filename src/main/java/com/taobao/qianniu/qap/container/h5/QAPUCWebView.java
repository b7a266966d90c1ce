/*
 * The constructor reads the web view adapter once from the global config. It then installs a web
 * view client and a chrome client that forward page start, finish, progress, title and main-frame
 * errors to the callback given by setWebViewCallback. JS prompt calls need the container given by
 * setContainer; without it, resource lookup passes a null app. The error view comes from
 * getWvUIModel, which is built lazily on the first page start or error. File input and activity
 * results go to a PageFileInput, which onDestroy releases before destroying the view.
 */
package com.taobao.qianniu.qap.container.h5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.qap.sdk.core.page.PageContainer;
import com.taobao.qianniu.qap.QAPConfig;
import com.taobao.qianniu.qap.adapter.IQAPWebResourceAdapter;
import com.taobao.qianniu.qap.adapter.IQAPWebViewAdapter;
import com.taobao.qianniu.qap.container.QAPWVUIModel;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import qap.common.runtime.core.QAPGlobalContext;

/**
 * The UC web view of an H5 plugin page, used when the host gives the runtime a web view adapter:
 * the adapter decides URL loading, SSL errors and the error page (its WVUIModel) and reads the
 * page's bridge calls from its JS prompts, and the host's resource adapter serves the page's
 * resources.
 */
public class QAPUCWebView extends WVUCWebView implements IQAPWebView {
    /**
     * Fixed at construction, so a config set later is not seen here, though shouldInterceptRequest
     * rereads the config on each request.
     */
    private final IQAPWebViewAdapter webViewAdapter;
    private IQAPWebViewCallback callback;
    private PageContainer container;
    private WVUIModel wvUIModel;
    private String currentTitle;
    private final PageFileInput fileInput = new PageFileInput();

    public QAPUCWebView(Context context) {
        super(context);
        QAPConfig config = QAPGlobalContext.getInstance().getConfig();
        // Null when there is no config or no web view adapter; each use below checks for null.
        webViewAdapter = config == null || config.getWebviewAdapter() == null ? null : config.getWebviewAdapter().getWebviewAdapater();
        initWebView(context);
    }

    @Override
    public void initWebView(Context context) {
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Without an adapter, every URL loads in the view.
                return webViewAdapter != null && webViewAdapter.shouldOverrideUrlLoading(QAPUCWebView.this, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Clears an error page left from a failed load before the new page starts; this
                // may create the UI model.
                getWvUIModel().hideErrorPage();
                if (callback != null) {
                    callback.onPageStart(url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                QAPConfig config = QAPGlobalContext.getInstance().getConfig();
                // The config is reread for each request. A null return lets the web view load the
                // request itself.
                IQAPWebResourceAdapter adapter = config == null || config.getWebviewAdapter() == null ? null : config.getWebviewAdapter().getWebResourceAdapter();
                QAPApp app = container == null ? null : container.getPageRecord().getQAPApp();
                return adapter == null ? null : adapter.getUCResource(app, view, request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null) {
                    callback.onPageFinish(url, canGoBack(), canGoForward());
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Subresource failures are ignored; only a main-frame failure shows the error page
                // and reaches the callback.
                if (!request.isForMainFrame()) {
                    return;
                }
                getWvUIModel().loadErrorPage();
                if (callback != null) {
                    callback.onError(String.valueOf(error.getErrorCode()), String.valueOf(error.getDescription()), request.getUrl().toString());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
                String host = android.net.Uri.parse(error.getUrl()).getHost();
                // The adapter can accept a certificate error for a given host, which proceeds
                // without asking the user.
                if (webViewAdapter != null && webViewAdapter.SSLErrorProcess(host)) {
                    handler.proceed();
                    return;
                }
                // With no callback to ask, the request is cancelled.
                if (callback == null) {
                    handler.cancel();
                    return;
                }
                // The platform handler and error are wrapped in the runtime's own interfaces, so
                // the callback can proceed or cancel later.
                callback.onShowSslConfirmView(new SSLErrorHandler() {
                    @Override
                    public void cancel() {
                        handler.cancel();
                    }

                    @Override
                    public void proceed() {
                        handler.proceed();
                    }
                }, new SSLError() {
                    @Override
                    public int getPrimaryError() {
                        return error.getPrimaryError();
                    }

                    @Override
                    public String getUrl() {
                        return error.getUrl();
                    }

                    @Override
                    public SslCertificate getCertificate() {
                        return error.getCertificate();
                    }
                });
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (callback != null) {
                    callback.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Kept for getTitle; setCurrentUrl overwrites it too.
                currentTitle = title;
                if (callback != null) {
                    callback.onReceivedTitle(title);
                }
            }

            /** A page's bridge call, as the web view adapter reads it from the prompt, runs in the page's container. */
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                IQAPWebViewAdapter.HybridCall call = webViewAdapter == null || container == null ? null
                        : webViewAdapter.onJsPrompt(QAPUCWebView.this, url, message, defaultValue);
                // The prompt goes to default handling when there is no adapter, no container, or
                // the adapter returns no call.
                if (call == null) {
                    return false;
                }
                Object answer = container.call(call.requestContext, call.callbackContext);
                // The container's answer goes back to the page as JSON text, and a null answer
                // becomes the empty string.
                result.confirm(answer == null ? "" : JSON.toJSONString(answer));
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, android.webkit.WebChromeClient.FileChooserParams params) {
                // Returns false when the view's context is not an Activity.
                return fileInput.show(getContext(), filePathCallback, params);
            }
        });
    }

    /** The loading and error views over this web view, as the web view adapter makes them. */
    public WVUIModel getWvUIModel() {
        // Built once and cached. The adapter's model is preferred; QAPWVUIModel is used when there
        // is no adapter or the adapter returns null.
        if (wvUIModel == null) {
            wvUIModel = webViewAdapter != null ? webViewAdapter.getWVUIModel(getContext(), this) : null;
            if (wvUIModel == null) {
                wvUIModel = new QAPWVUIModel(getContext(), this);
            }
        }
        return wvUIModel;
    }

    @Override
    public void setWebViewCallback(IQAPWebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setContainer(PageContainer webContainer) {
        this.container = webContainer;
    }

    @Override
    public PageContainer getPageContext() {
        return container;
    }

    @Override
    public Context getRealContext() {
        return getContext();
    }

    @Override
    public View getRealView() {
        return this;
    }

    @Override
    public void setCurrentUrl(String url, String title) {
        // Only the title is kept; the url argument is not stored.
        currentTitle = title;
    }

    @Override
    public String getTitle() {
        // Falls back to the web view's own title until a title is received or set.
        return currentTitle != null ? currentTitle : super.getTitle();
    }

    @Override
    public void onDestroy() {
        fileInput.onDestroy();
        destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first; the file input then acts only on its own
        // request code.
        super.onActivityResult(requestCode, resultCode, data);
        fileInput.onActivityResult(requestCode, resultCode, data);
    }
}
