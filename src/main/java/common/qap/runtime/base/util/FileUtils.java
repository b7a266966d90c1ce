package common.qap.runtime.base.util;

import java.io.File;

/** File removal of deployed packages. */
public class FileUtils {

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
