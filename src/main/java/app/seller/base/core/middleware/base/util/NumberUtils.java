package app.seller.base.core.middleware.base.util;

/**
 * Number parsing that answers 0 for empty or unreadable text.
 */
public class NumberUtils {
    public static Long toLong(String value) {
        try {
            // Spaces are trimmed; null, empty, decimal or out-of-range text gives 0.
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
