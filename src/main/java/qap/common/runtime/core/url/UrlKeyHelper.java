package qap.common.runtime.core.url;

import android.net.Uri;

/** The tracking key of a url: host and path, without scheme, query and fragment. */
public class UrlKeyHelper {

    public static String toUrlKey(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        if (host == null) {
            return path == null ? url : path;
        }
        return host + (path == null ? "" : path);
    }
}
