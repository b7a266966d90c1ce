package com.global.seller.center.middleware.core.language;

import java.util.Locale;

/**
 * The language the app shows, as sent to the server (for example "en-US").
 */
public class LanguageManager {
    public static String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
