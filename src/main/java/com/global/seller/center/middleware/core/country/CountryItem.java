package com.global.seller.center.middleware.core.country;

import java.util.Locale;

/**
 * A country the seller can sign in to: its name (the venture code, e.g. "MY"), dialling code and,
 * where the country has one, its second language next to English.
 */
public class CountryItem {

    public String countryName;
    public String phoneCode;
    /** Display name of the country's own language, or null when only English is offered. */
    public String language1;
    /** Code of language1, e.g. "th". */
    public String language1Code;
    public boolean isChecked;

    /**
     * Name only; phone code and languages stay null.
     */
    public CountryItem(String countryName) {
        this.countryName = countryName;
    }

    public CountryItem(String countryName, String phoneCode, String language1Code) {
        this.countryName = countryName;
        this.phoneCode = phoneCode;
        this.language1Code = language1Code;
        // A null code leaves language1 null, meaning English only.
        if (language1Code != null) {
            Locale locale = new Locale(language1Code);
            // Named in its own language: "th" gives the word for Thai written in Thai.
            this.language1 = locale.getDisplayLanguage(locale);
        }
    }

    /** Lower-case code, e.g. "my". */
    public String getCountryCode() {
        // Locale.ENGLISH keeps lower-casing independent of the device locale; a null name gives
        // "".
        return countryName == null ? "" : countryName.toLowerCase(Locale.ENGLISH);
    }
}
