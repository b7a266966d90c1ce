package com.zalnotra.android.videosdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen sizes and the system bars for the player's full-screen and float modes.
 */
public class UiUtils {

    /** dp in pixels of the device's display. */
    public static int dpToPx(float dp) {
        // Uses the system resources, so no context is needed: 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The width the app's windows get (the system bars left out). */
    public static int getScreenWidth(Context context) {
        // Follows the current orientation, so it swaps with height on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The display's whole width, the system bars included. */
    public static int getRealWidthInPx(Context context) {
        return realSize(context).x;
    }

    /** The width a video has in landscape: the display's longer side. */
    public static int getVideoWidthInLandscape(Activity activity) {
        Point size = realSize(activity);
        // The longer side regardless of orientation: 1080×2340 gives 2340.
        return Math.max(size.x, size.y);
    }

    /** Shows, or hides for full screen, the status and navigation bars. */
    public static void setSystemBarsVisibility(View decorView, boolean visible) {
        // With IMMERSIVE_STICKY, a swipe shows the bars for a moment, and they hide again without
        // the flags being set anew.
        decorView.setSystemUiVisibility(visible ? View.SYSTEM_UI_FLAG_VISIBLE
                : View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private static Point realSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }
}
