package com.global.seller.center.middleware.kit.utils;

import dimension.DimensionUtils;

/**
 * Screen measures under this name (see DimensionUtils).
 */
public class DensityUtils extends DimensionUtils {
}
