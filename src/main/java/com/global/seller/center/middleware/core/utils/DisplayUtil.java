package com.global.seller.center.middleware.core.utils;

import android.content.res.Resources;

/**
 * dp to pixel conversion from the system display metrics.
 */
public class DisplayUtil {
    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, plus 0.5 is
        // 26.75, cast to 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
