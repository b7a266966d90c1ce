package locale;

import com.sellerapp.core.shared.middleware.config.locale.LocaleHelper;

/**
 * The seller's stored country and language under the name LocaleInfo (see SpKeyStore).
 */
public class LocaleInfo extends LocaleHelper {

    /**
     * The same value as getCountry(), offered under this name.
     */
    public static String getCountryCode() {
        return getCountry();
    }
}
