package core.kit.app.lib.middleware.common.utils;

import dimension.DimensionUtils;

/**
 * Screen measures under this name (see DimensionUtils).
 */
public class DensityUtil extends DimensionUtils {

    public static int dp(float dp) {
        return dp2px(dp);
    }
}
