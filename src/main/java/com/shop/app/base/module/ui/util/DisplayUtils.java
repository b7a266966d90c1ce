package com.shop.app.base.module.ui.util;

import dimension.DimensionUtils;

/**
 * dp to pixel conversion under the names the shop views use (see DimensionUtils).
 */
public class DisplayUtils extends DimensionUtils {

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    /**
     * Same as dpToPx; both return dp2px's int result.
     */
    public static int dpToPxInt(float dp) {
        return dp2px(dp);
    }
}
