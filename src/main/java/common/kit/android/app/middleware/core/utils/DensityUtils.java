package common.kit.android.app.middleware.core.utils;

import dimension.DimensionUtils;

/**
 * Screen measures under this name (see DimensionUtils).
 */
public class DensityUtils extends DimensionUtils {
}
