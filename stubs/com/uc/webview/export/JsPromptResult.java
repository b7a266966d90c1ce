// Stand-in for the maker's web view SDK (outside code): the same calls over the system android.webkit web view.
package com.uc.webview.export;

public class JsPromptResult extends JsResult {
    public JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
    }

    public void confirm(String value) {
        ((android.webkit.JsPromptResult) result).confirm(value);
    }
}
