package com.wml.core.bundle.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The container's own stored settings (the user's authorization choices among them), kept in the
 * app's "wml_preferences" store.
 */
public class PreferenceUtils {
    public static final String STORE = "wml_preferences";

    /**
     * A null context gives no store, so reads return the default and writes are dropped.
     */
    private static SharedPreferences store(Context context) {
        if (context == null) {
            return null;
        }
        // The application context is used when there is one, so every caller, screen or not,
        // reaches the same store.
        Context app = context.getApplicationContext();
        return (app == null ? context : app).getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    /** The stored text, or the default when there is none (or no context). */
    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences store = store(context);
        return store == null ? defaultValue : store.getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences store = store(context);
        if (store != null) {
            // apply writes to disk later, but the value is in memory at once, so the next read
            // already sees it.
            store.edit().putString(key, value).apply();
        }
    }

    public static void remove(Context context, String key) {
        SharedPreferences store = store(context);
        if (store != null) {
            store.edit().remove(key).apply();
        }
    }
}
