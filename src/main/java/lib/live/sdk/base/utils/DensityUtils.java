package lib.live.sdk.base.utils;

import android.content.Context;

/**
 * Converts dp to pixels for the device's display.
 */
public class DensityUtils {
    public static int dip2px(Context context, float dp) {
        // The 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
