package common.wml.kernel.app;

import com.alibaba.fastjson.JSON;
import com.taobao.windmill.rt.runtime.AppInstance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The running mini apps by app id: a page's message to its app reaches the app's runtime.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final Map<String, AppInstance> byInstanceId = new ConcurrentHashMap<>();
    private final Map<String, AppInstance> byAppId = new ConcurrentHashMap<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addInstance(String appId, AppInstance instance) {
        // Always indexed by instance id; the app id is optional.
        byInstanceId.put(instance.getInstanceId(), instance);
        if (appId != null) {
            // A second instance under the same app id replaces the first in this index.
            byAppId.put(appId, instance);
        }
    }

    /** By app id, or by the runtime's instance id (a page-engine page names its app by it). */
    public AppInstance getInstance(String appId) {
        // The app-id index is tried first; a key it does not hold is looked up as an instance id.
        return appId == null ? null : byAppId.containsKey(appId) ? byAppId.get(appId) : byInstanceId.get(appId);
    }

    public void removeInstance(String instanceId) {
        AppInstance instance = byInstanceId.remove(instanceId);
        if (instance != null) {
            // The app-id entry pointing to this instance goes too, so a lookup by app id no longer
            // finds it.
            byAppId.values().remove(instance);
        }
    }

    /** A page's message ({"target", ...}) to the app's runtime; dropped when the app is not running. */
    public void postMessage(String appId, String clientId, Object message) {
        AppInstance instance = getInstance(appId);
        if (instance != null) {
            // A string is passed on as it is; any other message is turned into JSON text first.
            instance.handlePostMessage(message instanceof String ? (String) message : JSON.toJSONString(message));
        }
    }
}
