package shared.seller.app.base.util.common.display;

import dimension.DimensionUtils;

/**
 * Screen measures under this name (see DimensionUtils).
 */
public class DensityUtils extends DimensionUtils {
}
