package com.zalnotra.live.utils;

import android.os.Build;

/**
 * Facts about the device and the installed app.
 */
public final class OSUtils {
    private OSUtils() {
    }

    public static boolean isHuawei() {
        // Honor devices count as well. Both names are matched ignoring case.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Whether the anchor screens are in the app: they are built in, not a module installed later. */
    public static boolean isInstallAnchorModule() {
        return true;
    }
}
