package com.global.seller.center.middleware.core;

import android.content.Context;

import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.core.env.EnvConfig;

/**
 * The app's environment under the name AppConfig (see EnvConfig), with the context and build
 * flags.
 */
public class AppConfig extends EnvConfig {

    /**
     * Null until AppContextHolder.init has run.
     */
    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    /**
     * True for debuggable builds, unless setDebug changed it.
     */
    public static boolean isDevBuild() {
        return AppContextHolder.isDebug();
    }

    /**
     * An expired web session is renewed through the login service when this is on.
     */
    public static boolean shouldAutoLogin() {
        return AppContextHolder.isSupportU4a();
    }
}
