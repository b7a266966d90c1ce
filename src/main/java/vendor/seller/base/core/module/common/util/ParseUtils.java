package vendor.seller.base.core.module.common.util;

/**
 * Reads flags written as text: "true", "1" or "yes" (any case) are true, anything else false.
 */
public class ParseUtils {
    public static boolean parseBoolean(String value) {
        if (value == null) {
            return false;
        }
        // Trimmed first, so " TRUE " is true. "1" must match exactly, and "2" is false.
        String v = value.trim();
        return "true".equalsIgnoreCase(v) || "1".equals(v) || "yes".equalsIgnoreCase(v);
    }
}
