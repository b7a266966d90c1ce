// Stand-in for the maker's API gateway client (outside code): string helpers.
package mtopsdk.common.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String concatStr(String a, String b) {
        return a + "$" + b;
    }
}
