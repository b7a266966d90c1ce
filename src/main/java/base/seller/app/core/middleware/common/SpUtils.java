package base.seller.app.core.middleware.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * Preferences kept per name (for example per user id).
 */
public class SpUtils {
    public static SharedPreferences.Editor getEditor(String name) {
        return AppContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE).edit();
    }
}
