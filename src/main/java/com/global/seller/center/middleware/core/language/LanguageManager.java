package com.global.seller.center.middleware.core.language;

import com.sellerapp.core.shared.feature.login.LoginService;

import java.util.Locale;

/**
 * The language the app shows, as sent to the server (for example "en-US"), and the seller's
 * choice of it.
 */
public class LanguageManager {
    private static final LanguageManager sInstance = new LanguageManager();

    public static LanguageManager getInstance() {
        return sInstance;
    }

    public static String getLanguage() {
        // Device default locale as a language tag, e.g. "en-US"; not the stored choice.
        return Locale.getDefault().toLanguageTag();
    }

    /** Stores the language given by its display name (e.g. "English"). */
    public void setLanguage(String languageName) {
        LoginService.saveLanguage(languageName);
    }
}
