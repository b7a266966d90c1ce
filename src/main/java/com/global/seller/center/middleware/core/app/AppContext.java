/*
 * Singleton subclass of AppContextHolder that adds instance-style getters. getOrderConfig and
 * getSettingConfig both return the same RuntimeConfig singleton.
 */
package com.global.seller.center.middleware.core.app;

import android.content.Context;

import com.global.seller.center.middleware.core.env.RuntimeConfig;

/**
 * The application context and the app's config under the name AppContext (see AppContextHolder).
 */
public class AppContext extends AppContextHolder {

    private static final AppContext sInstance = new AppContext();

    public static AppContext getInstance() {
        return sInstance;
    }

    public static Context getApplication() {
        return getContext();
    }

    public RuntimeConfig getOrderConfig() {
        return RuntimeConfig.getInstance();
    }

    public RuntimeConfig getSettingConfig() {
        return RuntimeConfig.getInstance();
    }
}
