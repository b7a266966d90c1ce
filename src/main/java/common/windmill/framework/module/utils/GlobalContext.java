package common.windmill.framework.module.utils;

import android.content.Context;

import lib.windmill.core.env.WindmillEnv;

/**
 * The app's context, as the container's environment holds it.
 */
public class GlobalContext {

    public static Context getContext() {
        // Read on every call, so it gives whatever the environment holds now.
        return WindmillEnv.getInstance().getApplicationContext();
    }
}
