/*
 * Static helpers that read strings from the application held in LazGlobal, plus one that brings an
 * activity's resources in line with the language the app's I18N settings hold.
 */
package com.zalnotra.live.anchor.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.zalnotra.android.common.LazGlobal;
import com.zalnotra.android.i18n.I18NMgt;
import com.zalnotra.android.i18n.Language;

import java.util.Locale;

/**
 * Strings of the live screens in the language the app is set to.
 */
public final class LazResourceHelper {
    private LazResourceHelper() {
    }

    public static String getString(int resId) {
        return LazGlobal.sApplication.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return LazGlobal.sApplication.getString(resId, args);
    }

    /** Puts the app's language (I18N) on the screen's resources when it differs. */
    public static void resetLanguage(Activity activity) {
        Language language = I18NMgt.getInstance(activity).getENVLanguage();
        // With no language set, the screen keeps whatever locale its resources already have.
        if (language == null) {
            return;
        }
        Locale locale = Locale.forLanguageTag(language.getTag());
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        // Only the first configured locale is compared. An equal locale skips the update, and any
        // difference, even in region alone, replaces the configuration's locale and refreshes the
        // resources.
        if (!locale.equals(configuration.getLocales().get(0))) {
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
