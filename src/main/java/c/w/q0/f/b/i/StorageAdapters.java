/*
 * Gives mini apps a key-value store backed by a single preferences file, "wml_legacy_storage".
 * Each getAdapter call wraps that same file, so every adapter sees the same keys. Each operation
 * answers through its listener with a map holding "result" ("success" or "failed") and "data".
 */
package c.w.q0.f.b.i;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.windmill.api.basic.storage.IWMStorageAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The legacy storage adapter of a context: one preferences file shared by all mini apps.
 */
public class StorageAdapters {

    public static IWMStorageAdapter getAdapter(Context context) {
        return new PreferencesAdapter(context.getSharedPreferences("wml_legacy_storage", Context.MODE_PRIVATE));
    }

    static class PreferencesAdapter implements IWMStorageAdapter {
        final SharedPreferences preferences;

        PreferencesAdapter(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        static Map<String, Object> result(boolean ok, Object data) {
            Map<String, Object> map = new HashMap<>();
            map.put("result", ok ? "success" : "failed");
            map.put("data", data);
            return map;
        }

        @Override
        public void length(OnResultReceivedListener listener) {
            // Counts every entry in the file, whatever type it is stored as.
            listener.onReceived(result(true, preferences.getAll().size()));
        }

        @Override
        public void getItem(String key, OnResultReceivedListener listener) {
            String value = key == null ? null : preferences.getString(key, null);
            // A null key or an absent entry gives "failed" with the data "undefined".
            listener.onReceived(result(value != null, value == null ? "undefined" : value));
        }

        @Override
        public void setItem(String key, String value, OnResultReceivedListener listener) {
            // commit writes synchronously and its return value decides success; a null key
            // short-circuits to "failed" before any edit is made.
            listener.onReceived(result(key != null && preferences.edit().putString(key, value).commit(), "undefined"));
        }

        @Override
        public void removeItem(String key, OnResultReceivedListener listener) {
            listener.onReceived(result(key != null && preferences.edit().remove(key).commit(), "undefined"));
        }
    }
}
