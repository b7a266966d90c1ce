package lib.seller.app.base.middleware.ui.util;

import android.os.Build;

/**
 * Immersive status bar: content under a transparent status bar with dark icons, which needs M.
 */
public class ImmersionUtils {

    public static boolean isImmersionEnabled() {
        // The dark status-bar icons need API 23 (M), so below it immersion is off.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
