package com.zalnotra.android.uikit.utils;

import android.content.Context;

/**
 * View size helpers.
 */
public class ViewUtils {

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10dp at density 2.625 is 26.25, which gives 26.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
