package common.qap.runtime.base.util;

import java.io.File;

/** Paths and removal of files. */
public class FileUtils {

    /** The file system path of a "file://" url; other values are returned as they are. */
    public static String getRealPath(String path) {
        if (path != null && path.startsWith("file://")) {
            return android.net.Uri.parse(path).getPath();
        }
        return path;
    }

    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            return deleteDirectory(file);
        }
        return file.delete();
    }

    public static boolean delete(String path) {
        return path == null || delete(new File(path));
    }

    public static boolean deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return dir.delete();
    }
}
