package com.global.seller.center.middleware.kit.utils;

import android.text.TextUtils;

/**
 * Text comparison where two nulls are equal.
 */
public class StringUtils {
    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
