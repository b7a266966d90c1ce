package common.qap.runtime.base.util;

import com.taobao.qianniu.qap.QAP;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Paths and removal of files. */
public class FileUtils {

    /** The runtime's own file directory (external when mounted). */
    public static File getStorageDir() {
        File external = QAP.getContext().getExternalFilesDir(null);
        // getExternalFilesDir gives null when external storage is not available, and the internal
        // files directory is used instead.
        return external != null ? external : QAP.getContext().getFilesDir();
    }

    public static String readFileToString(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The bytes are collected first and decoded once, so a multi-byte character split
            // across two 8192-byte reads still decodes correctly.
            return out.toString("UTF-8");
        }
    }

    /** The file system path of a "file://" url; other values are returned as they are. */
    public static String getRealPath(String path) {
        if (path != null && path.startsWith("file://")) {
            return android.net.Uri.parse(path).getPath();
        }
        return path;
    }

    public static boolean delete(File file) {
        // A file that is not there counts as deleted, so deleting the same path twice returns true
        // both times.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            return deleteDirectory(file);
        }
        return file.delete();
    }

    public static boolean delete(String path) {
        // A null path is treated as nothing to delete and returns true.
        return path == null || delete(new File(path));
    }

    public static boolean deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored; if any child remains, the final dir.delete() fails
                // and the method returns false.
                delete(child);
            }
        }
        return dir.delete();
    }
}
