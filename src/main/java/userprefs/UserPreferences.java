package userprefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.global.seller.center.middleware.core.app.AppContextProvider;

/**
 * Settings kept per signed-in user, in a preferences file named after the user id.
 */
public class UserPreferences {

    public final SharedPreferences preferences;

    public UserPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static UserPreferences forUser(String userId) {
        Context context = AppContextProvider.getContext();
        return new UserPreferences(context.getSharedPreferences("user_prefs_" + userId, Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
