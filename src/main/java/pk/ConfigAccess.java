package pk;

import com.global.seller.center.middleware.core.env.RuntimeConfig;

/**
 * Access to the app's config (see RuntimeConfig) under the name ConfigAccess.
 */
public class ConfigAccess {

    private static final ConfigAccess sInstance = new ConfigAccess();

    public static ConfigAccess getInstance() {
        return sInstance;
    }

    /**
     * Both getters return the same RuntimeConfig instance, so env and settings read one object.
     */
    public RuntimeConfig getEnvModule() {
        return RuntimeConfig.getInstance();
    }

    public RuntimeConfig getLocalSettingService() {
        return RuntimeConfig.getInstance();
    }
}
