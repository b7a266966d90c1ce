// Stand-in for the maker's JS page engine (outside code): value conversion of attribute values.
package com.taobao.weex.utils;

public class WXUtils {

    public static Boolean getBoolean(Object value, Boolean df) {
        if (value == null) {
            return df;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String s = String.valueOf(value).trim();
        if ("true".equalsIgnoreCase(s)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(s)) {
            return Boolean.FALSE;
        }
        return df;
    }

    public static float getFloat(Object value) {
        Float f = getFloat(value, Float.NaN);
        return f == null ? Float.NaN : f;
    }

    public static Float getFloat(Object value, Float df) {
        if (value == null) {
            return df;
        }
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        String s = String.valueOf(value).trim();
        // A "wx" value only loses its suffix in this stub, unlike Weex, which converts wx units by
        // the screen density.
        if (s.endsWith("wx")) {
            s = s.substring(0, s.length() - 2);
        } else if (s.endsWith("px")) {
            s = s.substring(0, s.length() - 2);
        }
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return df;
        }
    }

    public static int getInt(Object value) {
        Integer i = getInteger(value, 0);
        return i == null ? 0 : i;
    }

    public static Integer getInteger(Object value, Integer df) {
        Float f = getFloat(value, null);
        return f == null || f.isNaN() ? df : Integer.valueOf(f.intValue());
    }

    public static String getString(Object value, String df) {
        if (value == null) {
            return df;
        }
        return value instanceof String ? (String) value : String.valueOf(value);
    }
}
