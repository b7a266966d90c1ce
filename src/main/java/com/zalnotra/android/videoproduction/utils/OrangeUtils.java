/*
 * Reads short-video settings from the OrangeConfig remote configuration under the "short_video"
 * namespace and falls back to built-in defaults. Each public getter passes its key and a default
 * string through getDefaultConfig to getConfig, then parses the returned string; if parsing
 * throws, the stack trace is printed and the same default is returned.
 */
package com.zalnotra.android.videoproduction.utils;

import androidx.annotation.NonNull;

import com.taobao.orange.OrangeConfig;

public class OrangeUtils {
    private static final String NAMESPACE_SHORT_VIDEO = "short_video";

    private static final String KEY_DEFAULT_VIDEO_WIDTH = "defaultVideoWidth";
    private static final String KEY_IS_CAMERA_ENABLE = "cameraEnable";
    private static final String FALSE = "false";
    private static final String TRUE = "true";

    private OrangeUtils() {

    }

    private static String getConfig(@NonNull String namespace, @NonNull String key, @NonNull String value) {
        return OrangeConfig.getInstance().getConfig(namespace, key, value);
    }

    private static String getDefaultConfig(@NonNull String key, @NonNull String value) {
        return getConfig(NAMESPACE_SHORT_VIDEO, key, value);
    }

    public static int getDefaultVideoWidth() {
        // A value that is not a plain integer, such as "960px", makes parseInt throw, so the catch
        // below returns 960.
        String value = getDefaultConfig(KEY_DEFAULT_VIDEO_WIDTH, "960");
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            // 兜底
            return 960;
        }
    }

    public static boolean isCameraEnable() {
        String value = getDefaultConfig(KEY_IS_CAMERA_ENABLE, TRUE);
        try {
            // Only "true" in any letter case gives true; any other string, including "1" or "yes",
            // gives false without reaching the catch.
            return isEnable(value);
        } catch (Exception e) {
            e.printStackTrace();
            // 兜底
            return true;
        }
    }

    private static boolean isEnable(@NonNull int value) {
        return value > 0;
    }

    private static boolean isEnable(@NonNull String value) {
        return TRUE.equalsIgnoreCase(value);
    }
}
