package com.global.seller.center.middleware.core.utils;

import android.text.TextUtils;

/**
 * String checks.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /** True when the text holds something other than white space. */
    public static boolean hasText(String s) {
        // False for null, empty and white-space-only text.
        return !isBlank(s);
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    public static boolean isBlank(String s) {
        // trim drops leading and trailing characters up to the space, so "  " counts as blank.
        return s == null || s.trim().isEmpty();
    }
}
