package common.wml.kernel.runtime.bridge;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.rt.runtime.AppInstance;

import common.windmill.runtime.bridge.callback.CallbackPromise;
import common.wml.kernel.runtime.registry.AppInstanceRegistry;

import java.util.Map;

/**
 * Where the answer of one bridge call goes: to the caller (the app's worker, or the page whose id is the
 * category) of the running app, as a "bridgeResult" message with the call's api and callback id.
 */
public class BridgeCallbackContext implements CallbackPromise {
    public final String instanceId;
    public final String category;
    public final String objectName;
    public final String methodName;
    public final String callbackId;

    public BridgeCallbackContext(String instanceId, String category, String objectName, String methodName, String callbackId) {
        this.instanceId = instanceId;
        this.category = category;
        this.objectName = objectName;
        this.methodName = methodName;
        this.callbackId = callbackId;
    }

    private void answer(Map<String, Object> result) {
        AppInstance app = AppInstanceRegistry.getInstance().get(instanceId);
        // The app may have ended before the answer came; the answer is then dropped.
        if (app == null) {
            return;
        }
        JSONObject data = new JSONObject();
        // For example, objectName "Foo" and methodName "bar" give api "Foo.bar".
        data.put("api", objectName + "." + methodName);
        data.put("callbackId", callbackId);
        data.put("result", result);
        JSONObject message = new JSONObject();
        // The category picks the receiver: the worker, or a page by its id.
        message.put("target", category);
        message.put("type", "bridgeResult");
        message.put("data", data);
        app.handlePostMessage(message.toJSONString());
    }

    @Override
    public void resolve(Map<String, Object> result) {
        answer(result);
    }

    @Override
    public void reject(Map<String, Object> result) {
        // Failure sends the same message as success, so the result map itself must tell them
        // apart.
        answer(result);
    }
}
