/*
 * Static device helpers for dp and px conversion, screen state, build and package info, locale,
 * status bar height and screen size. Display density, the shared DisplayMetrics, and the derived
 * dp width and diagonal inches are cached in static fields on first use and never refreshed, so
 * later calls ignore configuration changes. getScreenDpWidth and getScreenInchWidth share
 * sMetrics, so whichever runs first fills it for the other.
 */
package com.zalnotra.android.videosdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.Locale;

public final class LazDeviceUtil {
    private static final String TAG = "LazDeviceUtil";

    public static int dp2px(Context context, float dp) {
        // Adds 0.5 before truncating to round to nearest: at density 2.75, 10 dp gives 27.5 + 0.5,
        // truncated to 28 px.
        return (int) (dp * getDisplayDensity(context) + 0.5f);
    }

    private static float sDisplayDensity = -1;

    public static float getDisplayDensity(Context context) {
        // -1 marks the density as not yet read; the density of the first context passed is kept
        // for the rest of the process.
        if (sDisplayDensity < 0) {
            sDisplayDensity = context.getResources().getDisplayMetrics().density;
        }
        return sDisplayDensity;
    }

    public static int px2dp(Context context, float pxValue) {
        // Uses the same rounding as dp2px: 28 px at density 2.75 gives 10.18 + 0.5, truncated to
        // 10 dp.
        return (int) (pxValue / getDisplayDensity(context) + 0.5f);
    }

    public static boolean isInteractive(Context context) {
        boolean isInteractive = false;

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // Stays false when the power service is unavailable.
            isInteractive = pm.isScreenOn();
        }

        return isInteractive;
    }

    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getOsVersion() {
        StringBuilder builder = new StringBuilder();
        builder.append("android").append(' ').append(android.os.Build.VERSION.RELEASE);
        return builder.toString();
    }

    public static PackageInfo getPackageInfo(final Context context) {
        PackageInfo info = null;
        try {
            // Flags of 0 request only the basic package fields; a failed lookup returns null.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return info;
    }

    public static String getCurrentLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    public static int getStatusBarHeight(Context activity) {
        try {
            // Reads the status_bar_height resource id from the framework's internal R class by
            // reflection; any failure, including that class being unreachable, yields 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static final Point screenSize = new Point();

    private static DisplayMetrics sMetrics;

    public static Display getDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        return windowManager.getDefaultDisplay();
    }

    public static int getScreenDpWidth(Context context) {
        if (sScreenDpWidth == 0) {
            // Reuses metrics filled by an earlier call, and a zero density is skipped rather than
            // divided by.
            if (sMetrics != null && sMetrics.density != 0) {
                // For example, 1080 px wide at density 2.75 gives 392 dp after truncation.
                sScreenDpWidth = (int) (sMetrics.widthPixels / sMetrics.density);
            } else {
                Display display = getDisplay(context);
                sMetrics = new DisplayMetrics();
                if (display != null) {
                    display.getMetrics(sMetrics);
                }
                if (sMetrics.density != 0) {
                    sScreenDpWidth = (int) (sMetrics.widthPixels / sMetrics.density);
                }
            }
        }
        return sScreenDpWidth;
    }

    public static double getScreenInchWidth(Context context) {
        if (sScreenInchWidth == 0) {
            if (sMetrics != null) {
                // Computes the screen diagonal rather than the width: width and height in inches
                // from the x and y dpi, combined by Pythagoras, so 1080/400 = 2.7 and 2340/400 =
                // 5.85 give about 6.44 in.
                final double x = Math.pow(sMetrics.widthPixels / sMetrics.xdpi, 2);
                final double y = Math.pow(sMetrics.heightPixels / sMetrics.ydpi, 2);
                sScreenInchWidth = Math.sqrt(x + y);
            } else {
                Display display = getDisplay(context);
                sMetrics = new DisplayMetrics();
                if (display != null) {
                    display.getMetrics(sMetrics);
                    final double x = Math.pow(sMetrics.widthPixels / sMetrics.xdpi, 2);
                    final double y = Math.pow(sMetrics.heightPixels / sMetrics.ydpi, 2);
                    sScreenInchWidth = Math.sqrt(x + y);
                }
            }
        }
        return sScreenInchWidth;
    }

    private static int sScreenDpWidth = 0;
    private static double sScreenInchWidth = 0;

    public static int getScreenHeight(Context context) {
        Display display = getDisplay(context);
        if (display != null) {
            display.getSize(screenSize);
            return screenSize.y;
        }
        // Falls back to 1080 when no display is available.
        return 1080;
    }
}
