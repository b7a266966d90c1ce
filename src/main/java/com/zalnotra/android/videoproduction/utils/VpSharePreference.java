package com.zalnotra.android.videoproduction.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The video screens' own settings (e.g. the user's consent to shoot and upload).
 */
public class VpSharePreference {
    /**
     * The file name of the stored settings. Renaming it leaves the values already stored behind.
     */
    private static final String NAME = "laz_video_production";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
