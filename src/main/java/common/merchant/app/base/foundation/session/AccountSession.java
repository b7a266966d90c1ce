package common.merchant.app.base.foundation.session;

import android.content.Context;

import com.global.seller.center.foundation.session.LoginModule;
import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

import java.util.List;

/**
 * The current account's session as the plugin container reads it: its cookies, its plugin space
 * (the account's user id) and its language.
 */
public class AccountSession {

    public static List getCookies() {
        return LoginModule.getInstance().getCookies();
    }

    /**
     * The user id doubles as the plugin space, so each account gets its own.
     */
    public static String getSpaceId() {
        return LoginModule.getInstance().getUserId();
    }

    public static void setLanguage(Context context, String language) {
        // This only stores the language; the default Locale is not touched here.
        SpKeyStore.setLanguage(language);
    }
}
