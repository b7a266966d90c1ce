package common.windmill.core.module.util.url;

import android.net.Uri;
import android.text.TextUtils;

import app.wml.runtime.module.config.ConfigManager;

/**
 * Whether a mini app's web page may go to a url: a web url must be on the host's list of allowed
 * hosts ("urlWhiteList" in the container's config, comma separated, "*.example" for sub-domains)
 * when there is one; other urls pass.
 */
public class UrlChecker {
    private static final UrlChecker INSTANCE = new UrlChecker();

    public static UrlChecker getInstance() {
        return INSTANCE;
    }

    public boolean check(String url) {
        Object list = ConfigManager.getConfig().get("urlWhiteList");
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // With no list configured, or a scheme other than http or https (including none), the url
        // passes.
        if (list == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return true;
        }
        String host = uri.getHost();
        // Once a list exists, a web url without a host is refused.
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String allowed : String.valueOf(list).split(",")) {
            String pattern = allowed.trim();
            // "*.a.com" keeps its dot, so it matches "x.a.com" but not "a.com" itself; the suffix
            // match is case-sensitive, the exact match is not.
            if (pattern.startsWith("*.") ? host.endsWith(pattern.substring(1)) : host.equalsIgnoreCase(pattern)) {
                return true;
            }
        }
        return false;
    }
}
