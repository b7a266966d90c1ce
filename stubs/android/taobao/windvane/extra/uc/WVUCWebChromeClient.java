// Stand-in for the maker's hybrid web container (outside code): its UC web view layer over the system web view.
package android.taobao.windvane.extra.uc;

import android.taobao.windvane.webview.IWVWebView;

import android.content.Context;

import com.uc.webview.export.WebChromeClient;

public class WVUCWebChromeClient extends WebChromeClient {
    protected Context mContext;
    /** The web view the client serves, when the host hands it one. */
    protected IWVWebView mWebView;

    public WVUCWebChromeClient() {
    }

    public WVUCWebChromeClient(Context context) {
        mContext = context;
    }
}
