package com.seller.platform.app.common.util.country;

import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

import java.util.Locale;

/**
 * The seller's stored country and language under the name CountryUtil (see SpKeyStore); the
 * country as its English name in capitals, as the wallet's activation steps compare it.
 */
public class CountryUtil extends SpKeyStore {

    /** The stored country's name, e.g. "TH" gives "THAILAND"; "" when none is chosen. */
    public static String getCountry() {
        // Hides SpKeyStore.getCountry, so callers through CountryUtil get the English name, e.g.
        // "VN" gives "VIETNAM". Locale.ENGLISH keeps it the same on any device locale.
        return new Locale("", SpKeyStore.getCountry()).getDisplayCountry(Locale.ENGLISH).toUpperCase(Locale.ENGLISH);
    }
}
