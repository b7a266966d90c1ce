package com.zalnotra.android.utils;

import android.content.SharedPreferences;

/**
 * Preferences helpers.
 */
public class SPUtils {

    /** Writes the edits in the background. */
    public static void commit(SharedPreferences.Editor editor) {
        // apply returns at once and gives no result for the write.
        editor.apply();
    }
}
