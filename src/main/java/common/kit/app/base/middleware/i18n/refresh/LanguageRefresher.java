package common.kit.app.base.middleware.i18n.refresh;

import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

import java.util.Locale;

/**
 * Makes the stored country and language the app's default locale, which the requests
 * (LanguageManager.getLanguage) and the screens made afterwards read.
 */
public class LanguageRefresher {

    public static void refresh() {
        // This changes the JVM default, so only locale reads made after this call see the new
        // language.
        Locale.setDefault(SpKeyStore.getLocale());
    }
}
