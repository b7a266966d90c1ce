/*
 * Null-tolerant string predicates that wrap TextUtils and String methods; each method is static
 * and independent, and none throws on null input.
 */
package com.global.seller.center.middleware.core.util;

import android.text.TextUtils;

/**
 * Null-safe string checks (emptiness, equality, prefix) used across the app.
 */
public class StringChecker {

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * Trims first, so null, "" and "  " are all blank, while isEmpty above calls "  " non-empty.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Two nulls count as equal here and in the three methods below, which compare the same way;
     * one null against any text gives false.
     */
    public static boolean isAction(String event, String action) {
        return TextUtils.equals(event, action);
    }

    public static boolean matchesAction(String event, String action) {
        return TextUtils.equals(event, action);
    }

    public static boolean matchesKey(String name, String key) {
        return TextUtils.equals(name, key);
    }

    public static boolean isMatch(String expected, String value) {
        return TextUtils.equals(expected, value);
    }

    public static boolean startsWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }
}
