// Stand-in for the maker's web view SDK (outside code): the same calls over the system android.webkit web view.
package com.uc.webview.export;

public class JsResult {
    protected final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
