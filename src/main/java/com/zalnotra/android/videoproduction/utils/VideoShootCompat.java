package com.zalnotra.android.videoproduction.utils;

import android.os.Build;

/**
 * Whether this device can shoot videos: the recorder needs the camera and encoder surfaces of
 * Android 5.0 or later.
 */
public class VideoShootCompat {
    public static boolean videoShootingEnable() {
        // Requires API 21 or later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
