package event;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

/**
 * Sends an event to every live page-engine page that listens for its type (a global event).
 */
public class WeexEventDispatcher {
    public static void dispatch(JSONObject event) {
        // A missing type gives null. Each page receives the whole event, type included, as its
        // data.
        String type = event.getString("type");
        for (WXSDKInstance instance : WXSDKManager.getInstance().getAllInstances()) {
            instance.fireGlobalEventCallback(type, event);
        }
    }
}
