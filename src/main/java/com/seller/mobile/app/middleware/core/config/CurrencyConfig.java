package com.seller.mobile.app.middleware.core.config;

import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

import java.util.Arrays;
import java.util.List;

/**
 * Currency rules of the seller's country: Indonesia's and Vietnam's currencies have no decimals.
 */
public class CurrencyConfig {

    private static final List<String> WHOLE_NUMBER_COUNTRIES = Arrays.asList("indonesia", "id", "vietnam", "vn");

    public static boolean isWholeNumberCurrency() {
        // Matches names and two-letter codes in any case; an empty stored country matches none of
        // them.
        return WHOLE_NUMBER_COUNTRIES.contains(SpKeyStore.getCountry().toLowerCase());
    }
}
