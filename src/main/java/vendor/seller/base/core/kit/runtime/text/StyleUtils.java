package vendor.seller.base.core.kit.runtime.text;

import vendor.seller.base.core.module.common.util.ParseUtils;

/**
 * Reads style switches kept as string resources ("true" or "1" turns a style on).
 */
public class StyleUtils {
    public static boolean isTrue(String style) {
        // Follows ParseUtils, so "yes" and surrounding spaces count as on too.
        return ParseUtils.parseBoolean(style);
    }
}
