/*
 * initWebView enables JavaScript and DOM storage and installs a client pair. It forwards page
 * start, finish, progress, title and main-frame errors to the callback, and hands SSL errors to
 * the callback to decide. Resource requests go first to resourceAdapter, which all instances
 * share, and fall back to normal loading when it returns nothing. fireEvent pushes events into the
 * page by building a document event script for evaluateJavascript. Most remaining members are thin
 * wrappers over WebView methods or plain holders such as dataOnActive and the named-object map.
 */
package com.taobao.qianniu.qap.container.h5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qap.sdk.core.page.PageContainer;
import com.taobao.qianniu.qap.QAPConfig;
import com.taobao.qianniu.qap.adapter.IQAPWebResourceAdapter;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.taobao.qianniu.qap.container.IPageContext;

import qap.common.runtime.core.QAPGlobalContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The web view of an H5 plugin page: a system WebView that serves the files of the page's
 * deployed package, reports page progress, titles, errors and SSL problems to its callback, and
 * fires page events as JavaScript "document" events.
 */
public class QAPWebView extends WebView implements IQAPWebView {
    private IQAPWebViewCallback callback;
    private PageContainer container;
    private String dataOnActive;
    private String currentTitle;
    /**
     * Objects here are only stored and looked up by name; nothing in this class exposes them to
     * the page's scripts.
     */
    private final Map<String, Object> jsObjects = new HashMap<>();
    private final PageFileInput fileInput = new PageFileInput();

    public QAPWebView(Context context) {
        super(context);
        initWebView(context);
    }

    @Override
    public void initWebView(Context context) {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (callback != null) {
                    callback.onPageStart(url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Files of the page's deployed package are served from the device.
                QAPApp app = container == null ? null : container.getPageRecord().getQAPApp();
                // No container means no app and no lookup, and a null response falls back to
                // default handling.
                WebResourceResponse response = app == null ? null : resourceAdapter().getResource(app, request.getUrl().toString());
                return response != null ? response : super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null) {
                    callback.onPageFinish(url, canGoBack(), canGoForward());
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures are reported; this view shows no error page of its own.
                if (callback != null && request.isForMainFrame()) {
                    callback.onError(String.valueOf(error.getErrorCode()), String.valueOf(error.getDescription()), request.getUrl().toString());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
                // Without a callback the load is cancelled; no host can bypass the prompt here.
                if (callback == null) {
                    handler.cancel();
                    return;
                }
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
                currentTitle = title;
                if (callback != null) {
                    callback.onReceivedTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                return fileInput.show(getContext(), filePathCallback, params);
            }
        });
    }

    /**
     * Created on first need and shared by all instances; access goes through resourceAdapter's
     * class lock.
     */
    private static IQAPWebResourceAdapter sDefaultResourceAdapter;

    /** The host's resource adapter when it set one, else the runtime's own. */
    private static synchronized IQAPWebResourceAdapter resourceAdapter() {
        QAPConfig config = QAPGlobalContext.getInstance().getConfig();
        // Checked on every call, so a host adapter set later replaces the default at once; the
        // default is built only while the host has none.
        if (config != null && config.getWebviewAdapter() != null && config.getWebviewAdapter().getWebResourceAdapter() != null) {
            return config.getWebviewAdapter().getWebResourceAdapter();
        }
        if (sDefaultResourceAdapter == null) {
            sDefaultResourceAdapter = new QAPResourceAdapter();
        }
        return sDefaultResourceAdapter;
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
    public IPageContext getPageContext() {
        return container;
    }

    @Override
    public Context _getContext() {
        return getContext();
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
    public View getView() {
        return this;
    }

    @Override
    public boolean _post(Runnable runnable) {
        return post(runnable);
    }

    @Override
    public void fireEvent(String eventType, String param) {
        // Single quotes in the event name are escaped for the JS string literal. param is inserted
        // as raw script, so it must be a JSON object literal, and null or empty becomes {}. For
        // example, fireEvent("resume", null) runs document.dispatchEvent(new CustomEvent('resume',
        // {detail: {}}));
        evaluateJavascript("document.dispatchEvent(new CustomEvent('" + eventType.replace("'", "\\'")
                + "', {detail: " + (param == null || param.isEmpty() ? "{}" : param) + "}));", null);
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // Delegates straight to WebView's own implementation.
        super.evaluateJavascript(script, resultCallback);
    }

    @Override
    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    @Override
    public void setUserAgentString(String ua) {
        getSettings().setUserAgentString(ua);
    }

    @Override
    public void setDataOnActive(String data) {
        dataOnActive = data;
    }

    @Override
    public String getDataOnActive() {
        return dataOnActive;
    }

    @Override
    public void clearCache() {
        // true also clears the disk cache files, not only the memory cache.
        clearCache(true);
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void refresh() {
        reload();
    }

    @Override
    public boolean back() {
        // Returns true only when history had a page to go back to; otherwise history is left
        // unchanged.
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void addJsObject(String name, Object object) {
        jsObjects.put(name, object);
    }

    @Override
    public Object getJsObject(String name) {
        return jsObjects.get(name);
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
        // Releases the file chooser first, then destroys the web view.
        fileInput.onDestroy();
        destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the UC view, this calls no superclass handler; only the file input's request code
        // is acted on.
        fileInput.onActivityResult(requestCode, resultCode, data);
    }
}
