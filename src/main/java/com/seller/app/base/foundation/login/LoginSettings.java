package com.seller.app.base.foundation.login;

import com.sellerapp.core.shared.feature.login.LoginService;

/**
 * Stores the country and language chosen on a login page as the app's.
 */
public class LoginSettings {

    /**
     * Country is saved first, then language, each through LoginService.
     */
    public static void save(String countryName, String languageName) {
        saveCountry(countryName);
        saveLanguage(languageName);
    }

    public static void saveCountry(String countryName) {
        LoginService.saveCountry(countryName);
    }

    public static void saveLanguage(String languageName) {
        LoginService.saveLanguage(languageName);
    }
}
