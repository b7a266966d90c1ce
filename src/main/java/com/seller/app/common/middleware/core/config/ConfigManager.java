package com.seller.app.common.middleware.core.config;

import com.global.seller.center.middleware.core.env.RuntimeConfig;

/**
 * Access to the app's config (see RuntimeConfig) under its several getter names.
 */
public class ConfigManager {

    private static final ConfigManager sInstance = new ConfigManager();

    public static ConfigManager getInstance() {
        return sInstance;
    }

    /**
     * All four getters return the same RuntimeConfig instance; the name used makes no difference.
     */
    public RuntimeConfig getEnvironment() {
        return RuntimeConfig.getInstance();
    }

    public RuntimeConfig getPageConfig() {
        return RuntimeConfig.getInstance();
    }

    public RuntimeConfig getSettings() {
        return RuntimeConfig.getInstance();
    }

    public RuntimeConfig getAppConfig() {
        return RuntimeConfig.getInstance();
    }

    public CountryConfig getCountryConfig() {
        return CountryConfig.INSTANCE;
    }

    /** How the login page gets its country list. */
    public static class CountryConfig {
        /**
         * The single instance, handed out by getCountryConfig.
         */
        static final CountryConfig INSTANCE = new CountryConfig();

        /** The list is asked from the server each time the login page shows. */
        public boolean loadCountryFromNet() {
            // Always true here.
            return true;
        }
    }
}
