/*
 * Adds short names for screen measures on top of the inherited DimensionUtils helpers.
 */
package com.global.seller.center.middleware.kit.utils;

import core.base.android.app.kit.common.ui.DimensionUtils;

/**
 * Screen measures under this name (see DimensionUtils).
 */
public class DimenUtils extends DimensionUtils {

    public static int dp(float dp) {
        return dp2px(dp);
    }

    /**
     * Reads the full display height in pixels from the system resources, not from an activity's
     * window.
     */
    public static int getScreenHeight() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }
}
