package common.platform.qap.core.util;

/** Compares md5 texts ignoring case; two missing values are not equal. */
public class Md5Utils {

    public static boolean isEqual(String md5, String other) {
        // "ABC" equals "abc", but null against null gives false.
        return md5 != null && other != null && md5.equalsIgnoreCase(other);
    }
}
