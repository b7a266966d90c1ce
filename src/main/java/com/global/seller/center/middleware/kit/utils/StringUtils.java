package com.global.seller.center.middleware.kit.utils;

import android.text.TextUtils;

/**
 * Text comparison where two nulls are equal.
 */
public class StringUtils {
    public static boolean isEqual(String a, String b) {
        // Two nulls are equal; null and "" are not.
        return TextUtils.equals(a, b);
    }

    public static boolean isEmpty(String s) {
        // True for null as well as for "".
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /** True when text holds part; false when either is null. */
    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }
}
