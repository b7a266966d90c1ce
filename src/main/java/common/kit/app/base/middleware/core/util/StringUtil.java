package common.kit.app.base.middleware.core.util;

/**
 * Text checks where only spaces count as blank.
 */
public class StringUtil {
    public static boolean isNotBlank(String text) {
        // Null, and any text that trims to nothing such as "  ", counts as blank.
        return text != null && text.trim().length() > 0;
    }
}
