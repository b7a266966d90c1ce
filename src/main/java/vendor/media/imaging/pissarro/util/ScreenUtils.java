package vendor.media.imaging.pissarro.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.taobao.android.pissarro.external.BitmapSize;

/**
 * The screen's size in pixels, as a picture size.
 */
public class ScreenUtils {
    public static BitmapSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels from the current display metrics. These follow orientation, so width and height
        // swap when the screen rotates.
        return new BitmapSize(metrics.widthPixels, metrics.heightPixels);
    }
}
