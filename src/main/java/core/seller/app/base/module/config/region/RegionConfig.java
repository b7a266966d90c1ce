package core.seller.app.base.module.config.region;

import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

import java.util.Currency;
import java.util.Locale;

/**
 * The seller's region (see SpKeyStore) and its currency.
 */
public class RegionConfig extends SpKeyStore {

    /**
     * The ISO code of the stored country's currency, e.g. "SGD" for "SG"; "" when no country is known.
     */
    public static String getCurrency() {
        try {
            // Currency.getInstance throws IllegalArgumentException for an empty or unknown country
            // code, which gives "".
            return Currency.getInstance(new Locale("", getCountry())).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
