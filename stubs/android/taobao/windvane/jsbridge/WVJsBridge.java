// Stand-in for the maker's hybrid web container (outside code): calls a plugin by name and hands its answer to the caller.
package android.taobao.windvane.jsbridge;

import android.net.Uri;
import android.taobao.windvane.webview.IWVWebView;

/**
 * Calls go straight to the plugin: the permission checks registered with WVJsbridgeService are
 * never consulted here, unlike the container, which runs them before calling a plugin.
 */
public class WVJsBridge {
    private static final WVJsBridge sInstance = new WVJsBridge();
    private volatile boolean enabled = true;

    public static WVJsBridge getInstance() {
        return sInstance;
    }

    /** A disabled bridge refuses every call. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void exCallMethod(WVPluginEntryManager entryManager, WVCallMethodContext context,
                             IJsApiFailedCallBack failedCallBack, IJsApiSucceedCallBack succeedCallBack) {
        Object entry = !enabled || entryManager == null ? null : entryManager.getEntry(context.objectName);
        if (!(entry instanceof WVApiPlugin)) {
            if (failedCallBack != null) {
                failedCallBack.fail(WVResult.RET_NO_METHOD.toJsonString());
            }
            return;
        }
        context.classinstance = entry;
        WVCallBackContext callback = new WVCallBackContext(context.webview, context.token, context.objectName,
                context.methodName, succeedCallBack, failedCallBack);
        if (!((WVApiPlugin) entry).executeSafe(context.methodName, context.params == null ? "{}" : context.params, callback)
                && failedCallBack != null) {
            failedCallBack.fail(WVResult.RET_NO_METHOD.toJsonString());
        }
    }

    /** A call written as {@code hybrid://object:token/method?params}; answers are dropped. */
    public void callMethod(IWVWebView webView, String message) {
        if (message == null) {
            return;
        }
        Uri uri = Uri.parse(message);
        String authority = uri.getAuthority();
        if (authority == null) {
            return;
        }
        WVCallMethodContext context = new WVCallMethodContext();
        context.webview = webView;
        int colon = authority.indexOf(':');
        context.objectName = colon < 0 ? authority : authority.substring(0, colon);
        context.token = colon < 0 ? null : authority.substring(colon + 1);
        String path = uri.getPath();
        context.methodName = path == null ? "" : path.replaceFirst("^/", "");
        context.params = uri.getEncodedQuery() == null ? "{}" : Uri.decode(uri.getEncodedQuery());
        exCallMethod(new WVPluginEntryManager(webView == null ? null : webView.getContext(), webView), context, null, null);
    }
}
