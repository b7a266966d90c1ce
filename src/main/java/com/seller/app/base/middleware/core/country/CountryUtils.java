package com.seller.app.base.middleware.core.country;

import com.global.seller.center.middleware.core.country.CountryItem;
import com.sellerapp.core.shared.feature.login.country.CountryManager;
import com.sellerapp.core.shared.middleware.config.locale.LocaleHelper;

/**
 * The app's current country and the codes of country names (see LocaleHelper).
 */
public class CountryUtils {

    public static String getCountryCode(String countryName) {
        return LocaleHelper.getCountryCode(countryName);
    }

    public static String getCurrentCountry() {
        return LocaleHelper.getCurrentCountry();
    }

    /**
     * The code of whatever country getCurrentCountry returns.
     */
    public static String getCurrentCountryCode() {
        return getCountryCode(getCurrentCountry());
    }

    /** The country the app is set to, "" when none is chosen yet. */
    public static String getDefaultCountry() {
        return getCurrentCountry();
    }

    /** The name as the country list spells it (e.g. "my" gives "MY"); an unknown name is kept. */
    public static String getCountryName(String countryName) {
        CountryItem item = CountryManager.getInstance().getCountryItem(countryName);
        return item == null ? countryName : item.countryName;
    }

    /**
     * The choice of default language is left entirely to LocaleHelper.
     */
    public static String getDefaultLanguage(String countryName) {
        return LocaleHelper.getDefaultLanguage(countryName);
    }
}
