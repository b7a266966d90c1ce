package apfile;

import android.content.Context;
import android.text.TextUtils;

import com.global.seller.center.middleware.core.AppConfig;

import java.io.File;
import java.io.IOException;

/**
 * Maps a mini-app's temporary file paths ("tmp/..."), as pages see them, to files under the
 * app's mini-app file directory, and back.
 */
public class ApFileResolver {
    public static final String TMP_PREFIX = "tmp/";
    private static final ApFileResolver sInstance = new ApFileResolver();

    public static ApFileResolver getInstance() {
        return sInstance;
    }

    /** The directory (with a trailing separator) the temporary files live in. */
    public String getRootDir() {
        Context context = AppConfig.getContext();
        File root = new File(context.getFilesDir(), "apfile");
        // The directory is created on every call, so callers can write into the returned path at
        // once.
        root.mkdirs();
        return root.getAbsolutePath() + File.separator;
    }

    /** The file a "tmp/" path stands for, whether it exists or not. */
    public String resolvePath(String apPath) {
        // Null and paths without the "tmp/" prefix come back unchanged, so plain file paths pass
        // through.
        if (apPath == null || !apPath.startsWith(TMP_PREFIX)) {
            return apPath;
        }
        String root = getRootDir();
        // For example, "tmp/a/b.png" gives the root followed by "a/b.png".
        String path = root + apPath.substring(TMP_PREFIX.length());
        try {
            String canonicalRoot = new File(root).getCanonicalPath();
            String canonicalPath = new File(path).getCanonicalPath();
            // Canonical paths resolve "..", so "tmp/../x" lands outside the root and gives "". The
            // separator test keeps a sibling such as "apfile2" from matching.
            if (!canonicalPath.equals(canonicalRoot)
                    && !canonicalPath.startsWith(canonicalRoot + File.separator)) {
                return "";
            }
        } catch (IOException e) {
            return "";
        }
        return path;
    }

    /** The file a "tmp/" path stands for, or "" when there is no such file. */
    public String getFilePath(String apPath) {
        String path = resolvePath(apPath);
        // A "" from resolvePath is not a file, so a rejected path also gives "".
        return path != null && new File(path).isFile() ? path : "";
    }

    /** The "tmp/" path of a file in the mini-app file directory, or "" for a file outside it. */
    public String getRelativePath(String absolutePath) {
        String root = getRootDir();
        // The path must start with getRootDir's text exactly, trailing separator included.
        if (TextUtils.isEmpty(absolutePath) || !absolutePath.startsWith(root)) {
            return "";
        }
        return TMP_PREFIX + absolutePath.substring(root.length());
    }

    public String resolveFilePath(String absolutePath) {
        return getRelativePath(absolutePath);
    }
}
