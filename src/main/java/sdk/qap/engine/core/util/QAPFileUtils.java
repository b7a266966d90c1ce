/*
 * Manages plugin package files under the app's internal files directory. It finds the package
 * root, copies each package's icon fonts into a shared font folder, builds '/'-separated relative
 * paths, and deletes single files or whole trees. Copies go through QAPIOUtils, and font file
 * names come from MD5Utils. The external-storage helpers only report state or locations and create
 * nothing.
 */
package sdk.qap.engine.core.util;

import android.content.Context;
import android.os.Environment;

import com.taobao.qianniu.qap.QAP;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/** Files of deployed plugin packages. */
public class QAPFileUtils {
    public static final String PACKAGES_DIRECTORY = "qap_packages";
    public static final String ICONFONT_DIRECTORY = "qap_iconfont";

    public static File getPackagesRootDirectory() {
        File dir = new File(QAP.getContext().getFilesDir(), PACKAGES_DIRECTORY);
        // The directory is created on first use, so callers can write into it straight away.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Copies each icon font a package ships (url -> path in the package) to the font directory, named by the url's md5. */
    public static void deployIconFonts(File packageDir, Map<String, String> iconfonts) throws IOException {
        if (packageDir == null || iconfonts == null) {
            return;
        }
        // The font folder is not made here, because copyFile creates a target's missing parent
        // directories.
        File fontDir = new File(QAP.getContext().getFilesDir(), ICONFONT_DIRECTORY);
        for (Map.Entry<String, String> entry : iconfonts.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            File source = new File(packageDir, entry.getValue());
            // Entries with a null path, or a path that is not an existing file, are skipped
            // without error.
            if (source.isFile()) {
                QAPIOUtils.copyFile(source, new File(fontDir, MD5Utils.md5(entry.getKey())));
            }
        }
    }

    public static boolean isPlainFile(File file) {
        return file != null && file.isFile();
    }

    /** The path of {@code file} below {@code baseDir}, with '/' separators. */
    public static String getRelativePath(File file, File baseDir) {
        String base = baseDir.getAbsolutePath();
        String path = file.getAbsolutePath();
        // Example: base /data/pkg and file /data/pkg/js/app.js give /js/app.js here, then
        // js/app.js once the leading separator is dropped. A file outside the base keeps its
        // absolute path minus that separator.
        if (path.startsWith(base)) {
            path = path.substring(base.length());
        }
        if (path.startsWith(File.separator)) {
            path = path.substring(1);
        }
        return path.replace(File.separatorChar, '/');
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getExternalRoot(Context context) {
        return context.getExternalFilesDir(null);
    }

    public static File getExternalStorageRoot() {
        return Environment.getExternalStorageDirectory();
    }

    public static boolean deleteFile(File file) throws IOException {
        return !file.exists() || file.delete();
    }

    public static boolean deleteDirectory(File dir) throws IOException {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    deleteFile(child);
                }
            }
        }
        // Failures on children are not reported one by one, but any child left behind makes this
        // delete fail, so false still signals an incomplete removal.
        return !dir.exists() || dir.delete();
    }

    public static boolean deletePath(File path) {
        // A null or missing path counts as already deleted.
        if (path == null || !path.exists()) {
            return true;
        }
        try {
            return path.isDirectory() ? deleteDirectory(path) : deleteFile(path);
        } catch (IOException e) {
            return false;
        }
    }
}
