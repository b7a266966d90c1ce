package dimension;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen measures of the app. The same helper is also reached under the other names the code uses
 * for it (DensityUtils, DensityUtil).
 */
public class DimensionUtils {

    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 1.5 dp at density 3 is 4.5, plus 0.5 gives 5 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        // These follow the current orientation, so width and height swap on rotation.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
