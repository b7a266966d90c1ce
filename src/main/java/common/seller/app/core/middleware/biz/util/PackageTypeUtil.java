package common.seller.app.core.middleware.biz.util;

/**
 * Reads the numeric fields of a plugin package description; null when absent or not a number.
 */
public class PackageTypeUtil {

    public static Integer parseType(String type) {
        try {
            // Null, blank or non-number input gives null: " 3 " gives 3, while "3.0" gives null.
            return Integer.valueOf(type.trim());
        } catch (Exception e) {
            return null;
        }
    }

    public static Long parseSize(String size) {
        try {
            return Long.valueOf(size.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
