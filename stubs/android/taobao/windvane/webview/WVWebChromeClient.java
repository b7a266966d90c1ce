// Stand-in for the maker's hybrid web container (outside code): its chrome client, a plain WebChromeClient.
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebChromeClient;

public class WVWebChromeClient extends WebChromeClient {
    public Context mContext;

    public WVWebChromeClient(Context context) {
        mContext = context;
    }
}
