package pa0;

/**
 * Stand-in for the media SDK's number parsing helper (obfuscated name): f parses a long, def when it can't.
 */
public class e {
    public static long f(String value, long def) {
        if (value == null) {
            return def;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException ex) {
            return def;
        }
    }
}
