/*
 * Gives the app one shared key-value store and adds boolean flags to it, kept in the private
 * preferences file named DEFAULT_NAME.
 */
package shared.seller.center.core.middleware.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.global.seller.center.middleware.core.KeyValueStore;
import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * The app's key-value store under this name (see KeyValueStore), with flags as well as strings.
 */
public class KeyValueStorage extends KeyValueStore {

    private static final KeyValueStorage sInstance = new KeyValueStorage();

    private KeyValueStorage() {
        super(DEFAULT_NAME);
    }

    public static KeyValueStorage getInstance() {
        return sInstance;
    }

    /**
     * Looked up on every call, so the context holder must already hold a context before any flag
     * is read or written.
     */
    private SharedPreferences flags() {
        return AppContextHolder.getContext().getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return flags().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() makes the value readable at once and writes it to disk in the background,
        // reporting no failure.
        flags().edit().putBoolean(key, value).apply();
    }
}
