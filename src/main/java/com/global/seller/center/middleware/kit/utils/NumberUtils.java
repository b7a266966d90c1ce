package com.global.seller.center.middleware.kit.utils;

/**
 * Number parsing that falls back to a default.
 */
public class NumberUtils {

    public static long parseLong(String text, long defaultValue) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
