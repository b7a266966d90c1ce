package app.common.base.lib.module.config.util;

/**
 * Number parsing of entered text.
 */
public class NumberUtils {

    public static double toDouble(String text) {
        // Surrounding spaces are trimmed; null or unreadable text throws.
        return Double.parseDouble(text.trim());
    }
}
