/*
 * Reads and writes the seller's country and language codes in one private SharedPreferences file,
 * and combines them into a Locale. Each call opens the file through AppContextHolder's context, so
 * that context must be set first. Writes use apply, which returns without waiting for the disk.
 */
package com.seller.app.common.middleware.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.global.seller.center.middleware.core.app.AppContextHolder;

import java.util.Locale;

/**
 * The stored country (venture code, e.g. "SG") and language code (e.g. "en") the seller chose.
 */
public class SpKeyStore {

    public static final String SP_NAME = "sp_key_store";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_LANGUAGE = "language";

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getCountry() {
        // An unset country reads as an empty string, so getLocale then gives a Locale with only a
        // language.
        return prefs().getString(KEY_COUNTRY, "");
    }

    public static void setCountry(String country) {
        prefs().edit().putString(KEY_COUNTRY, country).apply();
    }

    public static String getLanguage() {
        return prefs().getString(KEY_LANGUAGE, "en");
    }

    public static void setLanguage(String language) {
        prefs().edit().putString(KEY_LANGUAGE, language).apply();
    }

    public static Locale getLocale() {
        return new Locale(getLanguage(), getCountry());
    }

    /**
     * "en" with "SG" gives "en_SG"; without a country only the language is given.
     */
    public static String formatLocale(Locale locale) {
        // With no stored country, getLocale gives Locale("en", ""), so this returns just "en".
        if (locale.getCountry().isEmpty()) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}
