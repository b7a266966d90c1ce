package common.qap.runtime.base.util;

import support.qap.runtime.core.utils.HashUtils;

/** File names for downloaded urls: the url's md5 with its extension kept. */
public class NameUtils {

    public static String toFileName(String url) {
        String name = HashUtils.hash(url);
        String path = url == null ? "" : android.net.Uri.parse(url).getPath();
        if (path != null) {
            int dot = path.lastIndexOf('.');
            // Keeps an extension of up to five characters after the last slash. "/a/b.jpeg" gives
            // the md5 plus ".jpeg"; "/a.b/c" adds nothing.
            if (dot > path.lastIndexOf('/') && path.length() - dot <= 6) {
                name += path.substring(dot);
            }
        }
        return name;
    }
}
