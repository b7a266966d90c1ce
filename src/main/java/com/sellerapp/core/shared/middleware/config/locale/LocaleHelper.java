package com.sellerapp.core.shared.middleware.config.locale;

import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

/**
 * The seller's stored country and language under the name LocaleHelper (see SpKeyStore).
 */
public class LocaleHelper extends SpKeyStore {

    public static String getVenture() {
        return getCountry();
    }

    public static String getCurrentCountry() {
        return getCountry();
    }

    public static String getLanguageCode() {
        return getLanguage();
    }
}
