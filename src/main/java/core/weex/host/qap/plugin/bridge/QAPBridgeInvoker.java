package core.weex.host.qap.plugin.bridge;

import android.text.TextUtils;

import com.qap.sdk.core.page.PageContainer;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.RequestContext;
import com.taobao.qianniu.qap.container.we.QAPWXSDKInstance;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;

import qap.sdk.plugin.core.bridge.PluginResult;

/**
 * Passes bridge calls of a JS page to the ApiPlugins of its page container. Asynchronous
 * answers go back to the page's JS callbacks (success, fail, notify ids); a synchronous answer is
 * returned.
 */
public class QAPBridgeInvoker {

    private static PageContainer containerOf(WXSDKInstance instance) {
        // Only QAP instances have a container; any other instance, or null, gives null.
        if (instance instanceof QAPWXSDKInstance) {
            return ((QAPWXSDKInstance) instance).getContainer();
        }
        return null;
    }

    private static RequestContext request(String className, String method, String params) {
        RequestContext request = new RequestContext();
        request.className = className;
        request.methodName = method;
        request.params = params;
        request.useWV = true;
        return request;
    }

    /** Calls a plugin method and returns its answer; the plugin's (String) form is used. */
    public static Object callSync(WXSDKInstance instance, String service, String api, String params) {
        PageContainer container = containerOf(instance);
        if (container == null) {
            // Outside a QAP page the failure result is returned and no plugin is called.
            return notInPage(service, api);
        }
        // No callback is passed, so only the returned answer reaches the caller.
        return container.call(request(service, api, params), null);
    }

    /**
     * Calls a plugin method; asynchronous answers go to the given JS callback ids, the synchronous
     * one is returned.
     */
    public static Object call(WXSDKInstance instance, String service, String api, String params,
                              String successId, String failId, String notifyId) {
        return invoke(instance, service, api, params, successId, failId, notifyId);
    }

    /** Calls a plugin method whose answers go to the given JS callback ids. */
    public static Object invoke(WXSDKInstance instance, String className, String method, String params,
                                final String successId, final String failId, final String notifyId) {
        PageContainer container = containerOf(instance);
        // Read before the container check, so the failure below can still reach the page's fail
        // callback.
        final String instanceId = instance == null ? null : instance.getInstanceId();
        if (container == null) {
            PluginResult result = notInPage(className, method);
            // The failure is both sent to failId and returned.
            answer(instanceId, failId, result, false);
            return result;
        }
        CallbackContext callback = new CallbackContext() {
            @Override
            public void success(PluginResult result) {
                // success and fail pass the callback's own keepAlive, while notify always keeps
                // the JS callback alive so the same id can be answered again.
                answer(instanceId, successId, result, keepAlive);
            }

            @Override
            public void fail(PluginResult result) {
                answer(instanceId, failId, result, keepAlive);
            }

            @Override
            public void notify(PluginResult result) {
                answer(instanceId, notifyId, result, true);
            }
        };
        callback.setFrom(CallbackContext.FROM_QAP_NATIVE);
        return container.call(request(className, method, params), callback);
    }

    private static void answer(String instanceId, String callbackId, PluginResult result, boolean keepAlive) {
        // Without a callback id or a result nothing is sent, though the plugin call itself still
        // happens.
        if (!TextUtils.isEmpty(callbackId) && result != null) {
            WXBridgeManager.getInstance().callbackJavascript(instanceId, callbackId, result.toJSONObject(), keepAlive);
        }
    }

    private static PluginResult notInPage(String className, String method) {
        PluginResult result = new PluginResult();
        result.setStatus("QAP_FAILURE");
        result.setErrorMessage("not a QAP page: " + className + "." + method);
        return result;
    }

    /** Drops the page's plugins when its JS-page instance goes away. */
    public static void release(WXSDKInstance instance) {
        PageContainer container = containerOf(instance);
        if (container != null) {
            // Only the plugins are destroyed; the container is left as it is.
            container.getApiPluginManager().destroyPlugins();
        }
    }
}
