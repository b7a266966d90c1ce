package com.sellerapp.core.shared.feature.login;

import com.global.seller.center.foundation.login.LoginEnviroment;
import com.seller.app.common.middleware.storage.prefs.SpKeyStore;
import com.sellerapp.core.shared.feature.login.country.CountryManager;

import java.util.Map;

import mtopsdk.mtop.common.MtopListener;

/**
 * The login page's choice of country and language (stored as the app's), and requests sent for a
 * chosen country and language.
 */
public class LoginService {

    public static void saveCountry(String countryName) {
        // Stored as given, e.g. "SG"; the name is not checked against the known countries.
        SpKeyStore.setCountry(countryName);
    }

    /** Stores the language given by its display name (e.g. "English"). */
    public static void saveLanguage(String languageName) {
        // An empty or unknown name stores "en".
        SpKeyStore.setLanguage(CountryManager.getInstance().getLanguageCode(languageName));
    }

    public static void mtopRequest(String api, String countryName, String languageName, Map<String, String> params,
                                   MtopListener listener) {
        // Country and language go with this request only; nothing is stored.
        LoginEnviroment.sendMtopRequest(api, countryName, languageName, params, listener);
    }
}
