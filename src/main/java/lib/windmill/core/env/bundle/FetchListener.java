package lib.windmill.core.env.bundle;

import android.net.Uri;

import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.rt.runtime.AppInstance;

import lib.windmill.core.env.bundle.file.FileLoader;

import java.io.File;

/**
 * Answers a page's request for a file of its own app from the app's package: a url under the app's
 * bundle url, or a relative path, becomes the package file's path.
 */
public class FetchListener implements AppInstance.WMLFetchListener {
    public final IWMLContext context;
    public final FileLoader fileLoader;

    public FetchListener(IWMLContext context, FileLoader fileLoader) {
        this.context = context;
        this.fileLoader = fileLoader;
    }

    @Override
    public String fetchLocal(String localURL, AppInstance.WMLocalResType resType) {
        // With no package loader or no url, the page gets no local file.
        if (fileLoader == null || localURL == null) {
            return null;
        }
        String path = localURL;
        // The app's bundle url with an empty path, the prefix that all of the app's own urls
        // share.
        String base = context.buildBundleUrl("", false);
        // Urls of other sites are refused; a relative path is used as it is.
        if (path.startsWith(base)) {
            path = path.substring(base.length());
        } else if (path.contains("://")) {
            return null;
        }
        // Drops any query or fragment: "pages/index.js?v=2" gives "pages/index.js".
        path = Uri.parse(path).getPath();
        // fileOf refuses paths that leave the package folder and paths that are not files.
        File file = fileLoader.fileOf(path);
        return file == null ? null : file.getAbsolutePath();
    }
}
