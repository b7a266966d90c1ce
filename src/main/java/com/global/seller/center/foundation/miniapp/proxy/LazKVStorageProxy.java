package com.global.seller.center.foundation.miniapp.proxy;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;

/**
 * The mini-app engine's key-value store (e.g. a mini app's access token and scope flags): the app's preferences, one
 * file for all, each key under its group (a mini app's id).
 */
public class LazKVStorageProxy implements KVStorageProxy {
    private final SharedPreferences preferences;

    public LazKVStorageProxy(Context context) {
        // One private file for every group, so clearing it wipes every mini app's entries.
        preferences = context.getSharedPreferences("miniapp_kv_storage", Context.MODE_PRIVATE);
    }

    /**
     * Group "app1" and key "token" make the preference key "app1/token".
     */
    private static String key(String group, String key) {
        return group + "/" + key;
    }

    @Override
    public String getString(String group, String key) {
        return preferences.getString(key(group, key), null);
    }

    @Override
    public void putString(String group, String key, String value) {
        // apply writes to disk in the background, but reads in this process see the value at once.
        preferences.edit().putString(key(group, key), value).apply();
    }

    @Override
    public void remove(String group, String key) {
        preferences.edit().remove(key(group, key)).apply();
    }
}
