package app.common.base.lib.module.config.site;

import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * How prices are entered on the seller's site (country in SpKeyStore).
 */
public class SiteConfig {

    /** Sites where prices are whole numbers in practice. */
    public static final List<String> WHOLE_NUMBER_SITES = Arrays.asList("ID", "VN");

    public static boolean isWholeNumberMarket() {
        // The country is upper-cased first, so "id" and "ID" both match.
        return WHOLE_NUMBER_SITES.contains(SpKeyStore.getCountry().toUpperCase(Locale.US));
    }

    /** Sites whose currency has no minor unit. */
    public static boolean isIntegerPriceMarket() {
        try {
            // Currency.getInstance throws IllegalArgumentException for an unknown country; such a
            // site counts as having decimals.
            return Currency.getInstance(new Locale("", SpKeyStore.getCountry())).getDefaultFractionDigits() == 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static String getPriceHint() {
        // Either test gives the hint "0"; otherwise the hint has two decimals.
        return isWholeNumberMarket() || isIntegerPriceMarket() ? "0" : "0.00";
    }
}
