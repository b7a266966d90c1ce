package core.seller.app.base.framework.qap;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Checks that a JS page URL can be loaded: an http(s) URL with a host, or a local file.
 */
public class WeexUrlValidator {
    private static volatile boolean sPrepared;

    /** Called before a container screen opens; validation needs nothing more than this. */
    public static void prepare() {
        sPrepared = true;
    }

    public static boolean isUrlValid(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("file".equals(scheme)) {
            return !TextUtils.isEmpty(uri.getPath());
        }
        // Scheme matching is case-sensitive as written, and text without a scheme, such as a
        // relative path, is rejected.
        return ("http".equals(scheme) || "https".equals(scheme)) && !TextUtils.isEmpty(uri.getHost());
    }
}
