package app.seller.center.lib.middleware.core.country;

import shared.seller.center.core.middleware.storage.venture.VentureUtil;

/**
 * The seller's country code and currency symbol (see VentureUtil).
 */
public class CountryConfig {

    public static String getCountryCode() {
        // Read straight from VentureUtil on each call; nothing is kept here.
        return VentureUtil.getVenture();
    }

    public static String getCurrencySymbol() {
        return VentureUtil.getCurrencySymbol();
    }
}
