package module;

import com.global.seller.center.middleware.core.env.RuntimeConfig;

/**
 * Access to the app's config (see RuntimeConfig) under the name ModuleManager.
 */
public class ModuleManager {

    private static final ModuleManager sInstance = new ModuleManager();

    public static ModuleManager getInstance() {
        return sInstance;
    }

    /**
     * Returns RuntimeConfig.getInstance(), the same call MtopConfigHolder.getConfig makes.
     */
    public RuntimeConfig getOrderModule() {
        return RuntimeConfig.getInstance();
    }
}
