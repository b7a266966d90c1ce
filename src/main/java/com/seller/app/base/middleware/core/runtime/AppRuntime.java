package com.seller.app.base.middleware.core.runtime;

import common.kit.app.base.middleware.core.env.AppEnv;

/**
 * The application context and the main thread under the name AppRuntime (see AppContextHolder).
 */
public class AppRuntime extends AppEnv {

    /**
     * Same as runOnMainThread; the runnable goes to the main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }
}
