package com.global.seller.center.middleware.core.helper;

import com.global.seller.center.middleware.core.env.RuntimeConfig;

/**
 * Access to the app's config (see RuntimeConfig) under the name MiddlewareHelper.
 */
public class MiddlewareHelper {

    private static final MiddlewareHelper sInstance = new MiddlewareHelper();

    public static MiddlewareHelper getInstance() {
        return sInstance;
    }

    /**
     * Returns the shared RuntimeConfig, the same object the other config holders return.
     */
    public RuntimeConfig getEnvironment() {
        return RuntimeConfig.getInstance();
    }
}
