// Stand-in for the maker's hybrid web container (outside code): where an event happened: the web view, its context and its url.
package android.taobao.windvane.service;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

public class WVEventContext {
    public IWVWebView webView;
    public Context context;
    public String url;

    public WVEventContext(IWVWebView webView, String url) {
        this.webView = webView;
        this.context = webView == null ? null : webView._getContext();
        this.url = url;
    }
}
