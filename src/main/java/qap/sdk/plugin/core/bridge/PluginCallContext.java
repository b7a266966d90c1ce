package qap.sdk.plugin.core.bridge;

import android.content.Intent;

import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.RequestContext;

/**
 * One bridge call in flight: the request, the caller's callback, the plugin that serves it (a QAP
 * ApiPlugin or a web-container plugin) and, for activity results, the result data.
 */
public class PluginCallContext {
    public RequestContext request;
    public CallbackContext callback;
    /**
     * Typed Object because it may hold either kind of plugin.
     */
    public Object apiPlugin;
    public int requestCode;
    public int resultCode;
    public Intent intent;
}
