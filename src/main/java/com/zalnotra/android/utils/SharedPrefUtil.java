/*
 * Reads and writes boolean and int values in one preferences file, opened in private mode under
 * the given name.
 */
package com.zalnotra.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preferences file of the app.
 */
public class SharedPrefUtil {

    private final SharedPreferences prefs;

    public SharedPrefUtil(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates memory at once and writes the file in the background, so a later get
        // already sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
