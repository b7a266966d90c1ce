// Stand-in for the maker's JSON library (outside code): the loose value casts behind getString/getIntValue/... .
package com.alibaba.fastjson;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

/**
 * Numeric casts run a string through BigDecimal, so toInt gives 1 for "1.9" and wraps a string
 * past int range, where fastjson's castToInt parses with Integer.parseInt and fails on both.
 */
final class Casts {
    private Casts() {
    }

    private static boolean blank(Object value) {
        return value == null || value instanceof String && (((String) value).isEmpty() || "null".equalsIgnoreCase((String) value));
    }

    static String toStr(Object value) {
        return value == null ? null : value.toString();
    }

    static BigDecimal toDecimal(Object value) {
        if (blank(value)) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.toString().trim().replace(",", ""));
        } catch (NumberFormatException e) {
            throw new JSONException("can not cast to number, value : " + value, e);
        }
    }

    static Integer toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        BigDecimal d = toDecimal(value);
        return d == null ? null : d.intValue();
    }

    /**
     * An ISO-8601 date string fails here, while fastjson's castToLong returns its epoch
     * milliseconds.
     */
    static Long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        BigDecimal d = toDecimal(value);
        return d == null ? null : d.longValue();
    }

    static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        BigDecimal d = toDecimal(value);
        return d == null ? null : d.doubleValue();
    }

    static Float toFloat(Object value) {
        Double d = toDouble(value);
        return d == null ? null : d.floatValue();
    }

    static BigInteger toBigInteger(Object value) {
        BigDecimal d = toDecimal(value);
        return d == null ? null : d.toBigInteger();
    }

    static Boolean toBoolean(Object value) {
        if (blank(value)) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        String s = value.toString().trim();
        if ("true".equalsIgnoreCase(s) || "1".equals(s) || "Y".equalsIgnoreCase(s) || "T".equals(s)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(s) || "0".equals(s) || "N".equalsIgnoreCase(s) || "F".equals(s)) {
            return Boolean.FALSE;
        }
        throw new JSONException("can not cast to boolean, value : " + value);
    }

    static JSONObject toJSONObject(Object value) {
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<String, Object>) value);
        }
        if (value instanceof String) {
            return JSON.parseObject((String) value);
        }
        return (JSONObject) JSON.toJSON(value);
    }

    static JSONArray toJSONArray(Object value) {
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof List) {
            return new JSONArray((List<Object>) value);
        }
        if (value instanceof String) {
            return JSON.parseArray((String) value);
        }
        return (JSONArray) JSON.toJSON(value);
    }
}
