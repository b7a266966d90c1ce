/*
 * Reads the width and height in pixels from the display metrics of the context's resources.
 */
package lib.live.sdk.base.utils;

import android.content.Context;

/**
 * The display's size in pixels.
 */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
