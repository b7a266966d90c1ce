/*
 * Keeps the running mini-app runtimes in one shared concurrent map, so a bridge answer can find
 * its app by instance id.
 */
package common.wml.kernel.runtime.registry;

import com.taobao.windmill.rt.runtime.AppInstance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The running mini-app runtimes by their instance id.
 */
public class AppInstanceRegistry {
    private static final AppInstanceRegistry INSTANCE = new AppInstanceRegistry();
    private final Map<String, AppInstance> instances = new ConcurrentHashMap<>();

    public static AppInstanceRegistry getInstance() {
        return INSTANCE;
    }

    public void register(AppInstance instance) {
        // A second instance with the same id replaces the first, and unregister drops whatever is
        // stored under that id.
        instances.put(instance.getInstanceId(), instance);
    }

    public void unregister(AppInstance instance) {
        instances.remove(instance.getInstanceId());
    }

    public AppInstance get(String instanceId) {
        // A null id gives null, since ConcurrentHashMap rejects null keys.
        return instanceId == null ? null : instances.get(instanceId);
    }
}
