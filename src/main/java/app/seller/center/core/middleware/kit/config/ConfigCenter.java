package app.seller.center.core.middleware.kit.config;

import com.global.seller.center.middleware.core.env.RuntimeConfig;

/**
 * Access to the app's config (see RuntimeConfig) under the name ConfigCenter.
 */
public class ConfigCenter {

    private static final ConfigCenter sInstance = new ConfigCenter();

    public static ConfigCenter getInstance() {
        return sInstance;
    }

    public RuntimeConfig getDomainConfig() {
        // Returns the whole RuntimeConfig instance, not a part of it.
        return RuntimeConfig.getInstance();
    }
}
