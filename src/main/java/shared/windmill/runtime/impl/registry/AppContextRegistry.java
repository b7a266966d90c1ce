package shared.windmill.runtime.impl.registry;

import com.taobao.windmill.rt.runtime.AppInstance;

import common.wml.kernel.runtime.registry.AppInstanceRegistry;

/**
 * The running mini-app runtimes by instance id (the runtime registry under its page-engine name).
 */
public class AppContextRegistry {
    private static final AppContextRegistry INSTANCE = new AppContextRegistry();

    public static AppContextRegistry getInstance() {
        return INSTANCE;
    }

    public AppInstance get(String instanceId) {
        // Delegates to AppInstanceRegistry, so this and the registry always see the same runtimes.
        return AppInstanceRegistry.getInstance().get(instanceId);
    }
}
