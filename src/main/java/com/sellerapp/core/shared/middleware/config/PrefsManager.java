package com.sellerapp.core.shared.middleware.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * App-wide flags kept on the device (not per user).
 */
public class PrefsManager {

    public static final String SP_NAME = "app_prefs";
    private static final PrefsManager sInstance = new PrefsManager();

    public static PrefsManager getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
