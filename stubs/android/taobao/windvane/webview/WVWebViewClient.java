// Stand-in for the maker's hybrid web container (outside code): its web view client, a plain WebViewClient.
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebViewClient;

public class WVWebViewClient extends WebViewClient {
    public Context mContext;

    public WVWebViewClient(Context context) {
        mContext = context;
    }
}
