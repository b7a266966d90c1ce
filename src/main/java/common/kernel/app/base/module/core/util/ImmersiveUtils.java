package common.kernel.app.base.module.core.util;

import lib.seller.app.base.middleware.ui.util.ImmersionUtils;

/**
 * Whether pages lay out under the status bar, under the name ImmersiveUtils (see ImmersionUtils).
 */
public class ImmersiveUtils extends ImmersionUtils {

    public static boolean isImmersive() {
        // Same answer as isImmersionEnabled, under the name these callers use.
        return isImmersionEnabled();
    }
}
