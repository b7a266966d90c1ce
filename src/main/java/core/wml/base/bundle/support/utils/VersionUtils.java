/*
 * Compares dotted version strings numerically, part by part, and the public form maps a comparison
 * operator onto that three-way result.
 */
package core.wml.base.bundle.support.utils;

/**
 * Compares dotted version texts ("0.1.68") part by part, as numbers.
 */
public class VersionUtils {

    /**
     * A missing trailing part counts as 0, so "1.2" equals "1.2.0", and "1.10" is above "1.9"
     * because 10 > 9 as numbers; a non-numeric part throws NumberFormatException.
     */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) {
                // The first differing part decides.
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** Whether "a op b" holds, for op one of >, >=, <, <=, ==, !=. */
    public static boolean compare(String op, String a, String b) {
        int c = compare(a, b);
        switch (op) {
            case ">":
                return c > 0;
            case ">=":
                return c >= 0;
            case "<":
                return c < 0;
            case "<=":
                return c <= 0;
            case "==":
                return c == 0;
            case "!=":
                return c != 0;
            default:
                // An unsupported operator throws instead of returning false.
                throw new IllegalArgumentException("unknown comparison " + op);
        }
    }
}
