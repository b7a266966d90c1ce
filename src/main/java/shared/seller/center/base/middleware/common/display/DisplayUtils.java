package shared.seller.center.base.middleware.common.display;

import dimension.DimensionUtils;

/**
 * Screen measures under this name (see DimensionUtils).
 */
public class DisplayUtils extends DimensionUtils {
}
