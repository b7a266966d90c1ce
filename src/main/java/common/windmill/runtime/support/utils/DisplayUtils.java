package common.windmill.runtime.support.utils;

import android.content.Context;

/**
 * Converts dp to pixels on the context's screen.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        // Rounded to nearest: 10 dp at density 2.75 gives 27.5, which rounds to 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
