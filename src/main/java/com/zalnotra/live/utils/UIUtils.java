/*
 * Converts dp to pixels, by the system density or a context's density, and reads the status bar
 * height from Android's own dimension resource.
 */
package com.zalnotra.live.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen sizes for the live screens.
 */
public final class UIUtils {
    private UIUtils() {
    }

    /**
     * Uses the system display density, so it needs no Context; 10dp at density 2.75 gives 27.5,
     * which rounds to 28.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** 0 when the system names no status bar height. */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
