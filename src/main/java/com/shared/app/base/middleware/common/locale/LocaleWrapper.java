package com.shared.app.base.middleware.common.locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose resources use the seller's chosen locale.
 */
public class LocaleWrapper {

    public static Context wrap(Context base, Locale locale) {
        // A copy, so only the locale differs and the base context's configuration stays as it was.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
