// Stand-in for the mini-app engine (outside code): helpers of its page snapshots: a page's path in its url, whether it
// is the app's first page (start parameter "page", else "pages/index/index"), and reading and writing snapshot files.
package com.alibaba.ariver.resource.api.snapshot;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class RVSnapshotUtils {
    public static final String DEFAULT_HOME_PAGE = "pages/index/index";

    /** "https://host/index.html#pages/a/b?x=1" gives "pages/a/b"; a url without "#" gives its path without query. */
    public static String getPagePathFromPageUrl(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int hash = path.indexOf('#');
        if (hash >= 0) {
            path = path.substring(hash + 1);
        } else {
            int scheme = path.indexOf("://");
            if (scheme >= 0) {
                int slash = path.indexOf('/', scheme + 3);
                path = slash < 0 ? "" : path.substring(slash);
            }
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    public static boolean isHomePage(App app, String url) {
        if (app == null || url == null) {
            return false;
        }
        String home = BundleUtils.getString(app.getStartParams(), "page");
        home = getPagePathFromPageUrl(home == null || home.isEmpty() ? DEFAULT_HOME_PAGE : home);
        return home.equals(getPagePathFromPageUrl(url));
    }

    /** A snapshot worth keeping: some markup. */
    public static boolean isValidSnapshot(String snapshot) {
        return snapshot != null && !snapshot.trim().isEmpty();
    }

    /** The file's bytes; null when it can't be read. */
    public static byte[] readFile(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeToFile(String content, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can't make " + parent);
        }
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
