package qap.common.runtime.core.webview.toast;

import android.content.Context;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.taobao.qianniu.qap.bridge.CallbackContext;

import qap.sdk.plugin.core.bridge.PluginResult;

/**
 * Checks once that the system web view can be used before the first page opens; when it can't, a
 * toast tells the user and the callback fails (the page still opens).
 */
public class WebViewToastHelper {
    private static final WebViewToastHelper sInstance = new WebViewToastHelper();

    public static WebViewToastHelper getInstance() {
        return sInstance;
    }

    public void showWebViewToast(Context context, CallbackContext callback) {
        PluginResult result = new PluginResult();
        try {
            // Called only to see whether the system WebView loads; the user agent itself is
            // discarded. Any Throwable counts as unavailable.
            WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            Toast.makeText(context, "WebView is not available", Toast.LENGTH_SHORT).show();
            result.setErrorCode("QAP_FAILURE");
            // A null message is sent as "null".
            result.setErrorMessage(String.valueOf(e.getMessage()));
            callback.fail(result);
            return;
        }
        // On success the callback gets an empty result.
        callback.success(result);
    }
}
