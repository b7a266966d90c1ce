package config;

import com.global.seller.center.middleware.core.env.RuntimeConfig;

/**
 * Access to the app's config (see RuntimeConfig) under the name ConfigHolder.
 */
public class ConfigHolder {

    private static final ConfigHolder sInstance = new ConfigHolder();

    public static ConfigHolder get() {
        return sInstance;
    }

    public RuntimeConfig getConfig() {
        return RuntimeConfig.getInstance();
    }

    /**
     * Returns the same RuntimeConfig instance that getConfig returns.
     */
    public RuntimeConfig getSession() {
        return RuntimeConfig.getInstance();
    }
}
