package shared.seller.base.lib.foundation.plugin.utils;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Size of the screen a plugin screen is shown on.
 */
public class ScreenUtils {

    public static Point getScreenSize(Activity activity) {
        // Pixels in the current orientation, so width and height swap when the screen rotates.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
