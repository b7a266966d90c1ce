/*
 * Reads and writes string settings in one private shared-preferences file; a null context counts
 * as nothing stored, so reads return the fallback and writes are dropped.
 */
package core.wml.base.bundle.support.utils;

import android.content.Context;

/**
 * The container's kept settings, in one preferences file.
 */
public class PrefUtils {
    static final String FILE = "windmill_prefs";

    public static String getString(Context context, String key, String fallback) {
        return context == null ? fallback : context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, fallback);
    }

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            // apply() saves to disk in the background, so this returns before the file is written.
            context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }
}
