/*
 * Stores long values for the mini-app runtime in the private preferences file "triver_runtime",
 * opened from the Windmill environment's application context on each call.
 */
package lib.common.base.runtime.data.helper;

import android.content.Context;
import android.content.SharedPreferences;

import lib.windmill.core.env.WindmillEnv;

/**
 * The mini-app runtime's own stored values.
 */
public class SpHelper {
    private static SharedPreferences prefs() {
        return WindmillEnv.getInstance().getApplicationContext().getSharedPreferences("triver_runtime", Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        // apply() updates memory at once and writes to disk in the background, without reporting
        // failure.
        prefs().edit().putLong(key, value).apply();
    }
}
