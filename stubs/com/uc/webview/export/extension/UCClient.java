// Stand-in for the maker's web view SDK (outside code): the UC core's extra events of a web view (empty screen,
// first paint); the system core sends none.
package com.uc.webview.export.extension;

import com.uc.webview.export.WebView;

public class UCClient {

    public void onWebViewEvent(WebView view, int type, Object extra) {
    }
}
