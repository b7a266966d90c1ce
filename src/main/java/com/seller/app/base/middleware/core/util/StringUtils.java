/*
 * Negates TextUtils.isEmpty, so both null and zero-length text count as empty.
 */
package com.seller.app.base.middleware.core.util;

import android.text.TextUtils;

/**
 * String checks.
 */
public class StringUtils {

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }
}
