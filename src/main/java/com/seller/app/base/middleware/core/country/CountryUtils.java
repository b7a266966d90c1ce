package com.seller.app.base.middleware.core.country;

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

    public static String getCurrentCountryCode() {
        return getCountryCode(getCurrentCountry());
    }
}
