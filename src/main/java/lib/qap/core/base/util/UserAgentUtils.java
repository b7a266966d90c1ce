package lib.qap.core.base.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserAgentUtils {
    /**
     * Digits and dots right after "Chrome/"; the first match in the text wins.
     */
    private static final Pattern CHROME = Pattern.compile("Chrome/([\\d.]+)");

    /** The Chrome version in a user agent ("Chrome/86.0.4240.99" gives "86.0.4240.99"), or "". */
    public static String parseChromeVersion(String userAgent) {
        if (userAgent == null) {
            return "";
        }
        Matcher m = CHROME.matcher(userAgent);
        // No match gives "", never null.
        return m.find() ? m.group(1) : "";
    }
}
