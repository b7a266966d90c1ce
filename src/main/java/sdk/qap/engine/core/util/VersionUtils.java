/*
 * Orders dotted version strings with compareVersion and picks the highest one with
 * getLatestVersion.
 */
package sdk.qap.engine.core.util;

/** Dotted version numbers ("1.10.2"); parts compare as numbers, a missing part as 0. */
public class VersionUtils {

    public static int compareVersion(String v1, String v2) {
        if (v1 == null || v2 == null) {
            return v1 == null ? (v2 == null ? 0 : -1) : 1;
        }
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Example: 1.10.2 against 1.9 finds 1 equal to 1, then 10 greater than 9, giving 1.
            // 1.0 against 1 gives 0, because the missing part counts as 0.
            long x = i < a.length ? parse(a[i]) : 0;
            long y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parse(String part) {
        try {
            // Only the digits before the first non-digit count: 3-beta gives 3. beta, an empty
            // part, or a number too large for long gives 0.
            return Long.parseLong(part.replaceAll("\\D.*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getLatestVersion(String[] versions) {
        String latest = null;
        for (String v : versions) {
            // The strict greater-than keeps the first of several equal versions; an empty array
            // yields null.
            if (latest == null || compareVersion(v, latest) > 0) {
                latest = v;
            }
        }
        return latest;
    }
}
