package preference;

import android.content.Context;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * Text values kept in a named preferences file; a missing value reads as "".
 */
public class PreferenceUtils {

    public static String getString(String file, String key) {
        // An absent key reads as "", never null, so "" and unset look the same.
        return AppContextHolder.getContext().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(String file, String key, String value) {
        AppContextHolder.getContext().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
