/*
 * True when text is non-null and holds at least one character, via TextUtils.
 */
package com.global.seller.center.middleware.core.utils;

import android.text.TextUtils;

/**
 * Text checks.
 */
public class TextUtil {
    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }
}
