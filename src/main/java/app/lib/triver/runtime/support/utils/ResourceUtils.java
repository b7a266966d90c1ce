package app.lib.triver.runtime.support.utils;

import lib.windmill.core.env.WindmillEnv;

/**
 * The app's resources as the mini-app runtime reads them.
 */
public class ResourceUtils {
    public static String getString(int resId) {
        // Reads from the runtime's application context, so no Activity is needed.
        return WindmillEnv.getInstance().getApplicationContext().getString(resId);
    }
}
