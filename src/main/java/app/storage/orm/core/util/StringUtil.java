/*
 * Null and zero-length sequences both count as empty, so callers skip a separate null check.
 */
package app.storage.orm.core.util;

public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
