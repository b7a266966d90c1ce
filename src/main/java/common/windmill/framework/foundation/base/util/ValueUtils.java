/*
 * Numbers and Booleans are used directly; any other value is read through its trimmed text, and
 * the fallback is returned when the value is null or cannot be parsed.
 */
package common.windmill.framework.foundation.base.util;

/**
 * Reads a page's loosely typed parameter as a number or a flag, with a fallback.
 */
public class ValueUtils {

    public static long getLong(Object value, long fallback) {
        if (value instanceof Number) {
            // Fractions are truncated, so 2.9 gives 2.
            return ((Number) value).longValue();
        }
        try {
            // " 42 " gives 42, while "4.2" or "abc" give the fallback.
            return value == null ? fallback : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static boolean getBoolean(Object value, boolean fallback) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value == null) {
            return fallback;
        }
        String text = value.toString().trim();
        // Only the text "true" or "false", in any case, is read; "1" or "yes" give the fallback.
        if ("true".equalsIgnoreCase(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text)) {
            return false;
        }
        return fallback;
    }
}
