package com.global.seller.center.middleware.kit.utils;

/**
 * Number parsing that falls back to a default.
 */
public class NumberUtils {

    public static long parseLong(String text, long defaultValue) {
        // Null text and text that is not a whole number both give the default; trim allows spaces
        // around the digits.
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** The number in text, or 0 when it holds none. */
    public static double toDouble(String text) {
        try {
            // Null text also gives 0; "NaN" and "Infinity" parse to those double values instead of
            // 0.
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
