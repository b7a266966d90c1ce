package shared.seller.center.base.middleware.common.language;

import java.util.Locale;

import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

/**
 * The seller's stored country and language under the name LanguageUtils (see SpKeyStore).
 */
public class LanguageUtils extends SpKeyStore {

    /** Nothing is kept in memory: every read comes from storage, so it is current already. */
    public static void refresh() {
    }

    /** The language code as servers take it (BCP 47, e.g. "in" is sent as "id"). */
    public static String getRequestLanguage(String language) {
        // toLanguageTag maps old ISO codes, e.g. "in" to "id" and "iw" to "he"; an empty language
        // gives "und", and null throws NullPointerException.
        return new Locale(language).toLanguageTag();
    }
}
