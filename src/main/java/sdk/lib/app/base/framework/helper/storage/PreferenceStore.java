/*
 * Opens a private SharedPreferences file by name on every call, using the context held by
 * AppContextHolder, which must be set before first use. The static getValue and putValue and the
 * instance methods work on the same files. The boolean methods always use DEFAULT_FILE.
 */
package sdk.lib.app.base.framework.helper.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * SharedPreferences by file name and key; getDefault() works on the app's default file.
 */
public class PreferenceStore {

    public static final String DEFAULT_FILE = "preference_store";

    private static final PreferenceStore sInstance = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return sInstance;
    }

    /**
     * Returns the same single instance as getInstance.
     */
    public static PreferenceStore getDefault() {
        return sInstance;
    }

    private static SharedPreferences prefs(String file) {
        return AppContextHolder.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** A missing value reads as "". */
    public static String getValue(String file, String key) {
        // A missing key reads as "", where getString returns null for the same key.
        return prefs(file).getString(key, "");
    }

    public static void putValue(String file, String key, String value) {
        // apply() saves in the background; a null value removes the key.
        prefs(file).edit().putString(key, value).apply();
    }

    public String getString(String file, String key) {
        return prefs(file).getString(key, null);
    }

    public void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    public void remove(String file, String key) {
        prefs(file).edit().remove(key).apply();
    }

    /**
     * Reading a key that was stored as a string throws ClassCastException rather than returning
     * defValue.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return prefs(DEFAULT_FILE).getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs(DEFAULT_FILE).edit().putBoolean(key, value).apply();
    }
}
