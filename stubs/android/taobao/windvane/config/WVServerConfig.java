// Stand-in for the maker's hybrid web container (outside code): which urls are trusted (DOMAIN_PATTERN), third-party or black-listed.
package android.taobao.windvane.config;

import java.util.regex.Pattern;

public class WVServerConfig {

    /** A trusted url matches this; the host sets it. */
    public static String DOMAIN_PATTERN = "";
    /** A third-party url matches this; none by default. */
    public static String THIRD_PARTY_DOMAIN_PATTERN = "";
    /** A black-listed url matches this; none by default. */
    public static String BLACK_URL_PATTERN = "";

    public static boolean isTrustedUrl(String url) {
        return matches(DOMAIN_PATTERN, url);
    }

    public static boolean isThirdPartyUrl(String url) {
        return matches(THIRD_PARTY_DOMAIN_PATTERN, url);
    }

    public static boolean isBlackUrl(String url) {
        return matches(BLACK_URL_PATTERN, url);
    }

    private static boolean matches(String pattern, String url) {
        return url != null && pattern != null && !pattern.isEmpty() && Pattern.compile(pattern).matcher(url).matches();
    }
}
