package pk;

import com.global.seller.center.middleware.core.env.RuntimeConfig;

/**
 * Access to the app's config (see RuntimeConfig) under the name ServiceLocator.
 */
public class ServiceLocator {

    private static final ServiceLocator sInstance = new ServiceLocator();

    public static ServiceLocator getInstance() {
        return sInstance;
    }

    /**
     * Both getters return the same RuntimeConfig instance; only the names differ.
     */
    public RuntimeConfig getEnvModule() {
        return RuntimeConfig.getInstance();
    }

    public RuntimeConfig getLocalSettingService() {
        return RuntimeConfig.getInstance();
    }
}
