/*
 * Wraps one private SharedPreferences file named at construction, and get returns null for an
 * absent key. Every write goes through apply, so it is visible in memory at once and is written to
 * disk asynchronously.
 */
package support.qap.runtime.core.bridge.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** A string store over one SharedPreferences file. */
public class SpStorage {
    private final SharedPreferences preferences;

    public SpStorage(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
