package com.mobile.qap.sdk.util;

/**
 * String checks of the plugin runtime.
 */
public class StringUtils {

    /** True when the text has a character other than white space. */
    public static boolean hasText(String value) {
        return value != null && value.trim().length() > 0;
    }

    /**
     * Unlike hasText, white space alone counts, e.g. " " returns true.
     */
    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }
}
