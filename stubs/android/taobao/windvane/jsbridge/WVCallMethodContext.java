// Stand-in for the maker's hybrid web container (outside code): one bridge call (object, method, JSON params).
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

public class WVCallMethodContext {
    public IWVWebView webview;
    public Object classinstance;
    public String objectName;
    public String methodName;
    public String token;
    public String params;
}
