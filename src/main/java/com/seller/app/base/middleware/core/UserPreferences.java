/*
 * Wraps one private SharedPreferences file named from the user id. forUser opens it again on each
 * call, and different ids use separate files.
 */
package com.seller.app.base.middleware.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * Preferences kept per seller account (one SharedPreferences file per user id).
 */
public class UserPreferences {

    private final SharedPreferences prefs;

    private UserPreferences(String userId) {
        // The id is appended as it is; a null id gives the file "user_prefs_null".
        prefs = AppContextHolder.getContext().getSharedPreferences("user_prefs_" + userId, Context.MODE_PRIVATE);
    }

    public static UserPreferences forUser(String userId) {
        return new UserPreferences(userId);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but a read in this process right after already
        // sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }
}
