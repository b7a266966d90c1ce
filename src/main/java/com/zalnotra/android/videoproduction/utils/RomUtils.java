package com.zalnotra.android.videoproduction.utils;

import android.os.Build;

/**
 * Which maker's system the device runs.
 */
public class RomUtils {
    public static boolean isHuawei() {
        // Case-insensitive. A device counts when its maker or its brand matches.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
    }
}
