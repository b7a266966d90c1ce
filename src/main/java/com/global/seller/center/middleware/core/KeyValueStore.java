/*
 * Reads and writes strings in a named SharedPreferences file. The shared default instance uses
 * DEFAULT_NAME, and any other name gives a separate file.
 */
package com.global.seller.center.middleware.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * The app's key-value store (remote config values, small caches), kept in SharedPreferences.
 */
public class KeyValueStore {

    public static final String DEFAULT_NAME = "key_value_store";

    private static final KeyValueStore sDefault = new KeyValueStore(DEFAULT_NAME);

    private final String name;

    public KeyValueStore(String name) {
        this.name = name;
    }

    public static KeyValueStore getDefault() {
        return sDefault;
    }

    /**
     * The file is looked up on every call through AppContextHolder's context, so
     * AppContextHolder.init must have run before the first read or write.
     */
    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a getString
        // right after it already sees the new value.
        prefs().edit().putString(key, value).apply();
    }
}
