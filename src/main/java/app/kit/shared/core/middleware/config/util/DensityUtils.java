package app.kit.shared.core.middleware.config.util;

import dimension.DimensionUtils;

/**
 * Screen measures under this name (see DimensionUtils).
 */
public class DensityUtils extends DimensionUtils {
}
