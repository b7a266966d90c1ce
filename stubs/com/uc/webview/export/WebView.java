// Stand-in for the maker's web view SDK (outside code): the same calls over the system android.webkit web view.
package com.uc.webview.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;

/** A plain android.webkit.WebView whose UC clients are called through system clients. */
public class WebView extends android.webkit.WebView {
    private boolean destroyed;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isDestroied() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }

    public void setWebViewClient(final WebViewClient client) {
        final WebView self = this;
        // Only these seven system callbacks reach the UC client; any other client callback is
        // never called by this stub.
        super.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(self, new WebResourceRequest(request));
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(self, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(self, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error) {
                client.onReceivedError(self, new WebResourceRequest(request), new WebResourceError(error.getErrorCode(), error.getDescription()));
            }

            @Override
            public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceResponse response) {
                // Only the mime type, encoding and data go into the new response, so the HTTP
                // error's status code, reason and headers never reach the client.
                client.onReceivedHttpError(self, new WebResourceRequest(request),
                        new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData()));
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, SslError error) {
                client.onReceivedSslError(self, new SslErrorHandler(handler), error);
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
                return client.shouldInterceptRequest(self, new WebResourceRequest(request));
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        final WebView self = this;
        super.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(self, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(self, title);
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsAlert(self, url, message, new JsResult(result));
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsConfirm(self, url, message, new JsResult(result));
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
                return client.onJsPrompt(self, url, message, defaultValue, new JsPromptResult(result));
            }

            @Override
            public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
                return client.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, android.webkit.ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                return client.onShowFileChooser(self, filePathCallback, params);
            }
        });
    }
}
