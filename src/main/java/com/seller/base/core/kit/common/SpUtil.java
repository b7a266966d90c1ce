package com.seller.base.core.kit.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * Preferences kept under one name (such as a user id), so each name has its own values.
 */
public class SpUtil {

    private final SharedPreferences prefs;

    private SpUtil(String name) {
        // Each name has its own file, "sp_" + name; a null name uses the same file as the empty
        // name.
        prefs = AppContextHolder.getContext().getSharedPreferences("sp_" + name, Context.MODE_PRIVATE);
    }

    public static SpUtil getInstance(String name) {
        // Each call builds a new wrapper over the file of that name.
        return new SpUtil(name == null ? "" : name);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
