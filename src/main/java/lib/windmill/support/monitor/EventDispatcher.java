/*
 * Looks up the runtime instance by id and copies the message into JSON tagged with the sending
 * page as origin and "AppWorker" as target. It then posts that JSON as a string to the instance.
 */
package lib.windmill.support.monitor;

import com.alibaba.fastjson.JSON;
import com.taobao.windmill.rt.runtime.AppInstance;

import common.wml.kernel.runtime.registry.AppInstanceRegistry;

import java.util.Map;

/**
 * Sends a page's event (pull-down refresh, pull intercept...) to its app's worker.
 */
public class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void sendMessage(String instanceId, String pageId, Map<String, Object> message) {
        AppInstance instance = AppInstanceRegistry.getInstance().get(instanceId);
        // An unknown or released instance id drops the message without any error.
        if (instance != null) {
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject(message);
            // These keys are written after the copy, so any "origin" or "target" already in the
            // message is overwritten.
            json.put("origin", pageId);
            json.put("target", "AppWorker");
            instance.handlePostMessage(JSON.toJSONString(json));
        }
    }
}
