// Stand-in for the maker's web view SDK (outside code): the same calls over the system android.webkit web view.
package com.uc.webview.export;

import android.net.Uri;
import android.webkit.ValueCallback;

/** Page UI events of a UC web view (progress, title, JS dialogs, file inputs). */
public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
        return false;
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, android.webkit.WebChromeClient.FileChooserParams params) {
        return false;
    }
}
