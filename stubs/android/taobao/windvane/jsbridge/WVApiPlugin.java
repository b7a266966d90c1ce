// Stand-in for the maker's hybrid web container (outside code): base of a JS-bridge plugin, called by action name with a
// JSON parameter text; it answers through the WVCallBackContext.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVWebView;

public abstract class WVApiPlugin {
    protected Context mContext;
    protected IWVWebView mWebView;
    protected Object paramObj;

    public void initialize(Context context, IWVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    public void initialize(Context context, IWVWebView webView, Object paramObj) {
        initialize(context, webView);
        this.paramObj = paramObj;
    }

    /** Made by the plugin registry under a name (its alias); a plugin serving several names reads which one. */
    public void initialize(Context context, IWVWebView webView, Object paramObj, String alias) {
        initialize(context, webView, paramObj);
    }

    public abstract boolean execute(String action, String params, WVCallBackContext callback);

    public boolean executeSafe(String action, String params, WVCallBackContext callback) {
        try {
            return execute(action, params, callback);
        } catch (Throwable t) {
            TaoLog.e("WVApiPlugin", "execute " + action + " failed: " + t);
            callback.error(WVResult.RET_FAIL);
            return true;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
