package com.mobile.qap.sdk.util;

/**
 * String checks of the plugin runtime.
 */
public class StringUtils {

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }
}
