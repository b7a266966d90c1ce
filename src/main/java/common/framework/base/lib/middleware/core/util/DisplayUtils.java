package common.framework.base.lib.middleware.core.util;

import android.content.res.Resources;

/**
 * dp to pixel conversion from the system display metrics.
 */
public class DisplayUtils {
    public static int dpToPx(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
