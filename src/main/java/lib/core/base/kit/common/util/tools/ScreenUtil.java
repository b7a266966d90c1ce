package lib.core.base.kit.common.util.tools;

import dimension.DimensionUtils;

/**
 * Screen measures under this name (see DimensionUtils).
 */
public class ScreenUtil extends DimensionUtils {
}
