package com.sellerapp.core.shared.middleware.config.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.seller.app.common.middleware.storage.prefs.SpKeyStore;
import com.sellerapp.core.shared.feature.login.country.CountryManager;

import java.util.Locale;

/**
 * The seller's stored country and language under the name LocaleHelper (see SpKeyStore).
 */
public class LocaleHelper extends SpKeyStore {

    /**
     * Venture, current country and country are all the same stored code.
     */
    public static String getVenture() {
        return getCountry();
    }

    public static String getCurrentCountry() {
        return getCountry();
    }

    public static String getLanguageCode() {
        return getLanguage();
    }

    /** The lower-case code of a country name, e.g. "my" for "MY"; empty for none. */
    public static String getCountryCode(String countryName) {
        // Only lower-cases, in English rules so the result does not vary with the device locale;
        // the name is not checked.
        return countryName == null ? "" : countryName.toLowerCase(Locale.ENGLISH);
    }

    /** Display name of the stored language when the country is the stored one, else English. */
    public static String getLanguageOf(String countryName) {
        // Only one language is stored, for the stored country, so any other country gets English.
        if (countryName != null && countryName.equalsIgnoreCase(getCountry())) {
            return CountryManager.getInstance().getLanguageName(getLanguage());
        }
        return CountryManager.ENGLISH;
    }

    public static String getDefaultLanguage(String countryName) {
        return getLanguageOf(countryName);
    }

    /** The ISO code of a language given by its English name (e.g. "en" for "English"); the stored language if unknown. */
    public static String getLanguageTag(String countryName, String languageName) {
        // Compares English language names in any case over every ISO code on each call, e.g.
        // "thai" gives "th".
        for (String code : Locale.getISOLanguages()) {
            if (new Locale(code).getDisplayLanguage(Locale.ENGLISH).equalsIgnoreCase(languageName)) {
                return code;
            }
        }
        return getLanguage();
    }

    /** Stores the language given by its display name and shows the context's resources in it. */
    public static void applyLanguage(Context context, String languageName) {
        // Stored first, so getLocale below already holds the new language with the stored country.
        setLanguage(CountryManager.getInstance().getLanguageCode(languageName));
        Resources resources = context.getResources();
        // A copy of the current configuration, so only the locale changes.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(getLocale());
        // Applies to the resources of the given context only.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
