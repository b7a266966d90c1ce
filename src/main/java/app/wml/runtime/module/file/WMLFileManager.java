/*
 * Resolves and inspects mini-app files under the app's files folder with plain java.io calls. Each
 * directory getter creates its folder, and "windmill" above it, on every call and returns the
 * absolute path. The other methods take paths as given.
 */
package app.wml.runtime.module.file;

import android.content.Context;

import lib.windmill.core.env.WindmillEnv;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The files of mini apps, in the app's files folder: "windmill/doc" (kept), "windmill/tmp"
 * (temporary) and "windmill/share" (shared).
 */
public class WMLFileManager {
    private static final WMLFileManager INSTANCE = new WMLFileManager();

    public static WMLFileManager getInstance() {
        return INSTANCE;
    }

    public String getWMLAppDirectory() {
        Context context = WindmillEnv.getInstance().getApplicationContext();
        File dir = new File(context.getFilesDir(), "windmill");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private String subDirectory(String name) {
        File dir = new File(getWMLAppDirectory(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getDocumentDirectory() {
        return subDirectory("doc");
    }

    public String getTemporaryDirectory() {
        return subDirectory("tmp");
    }

    public String getSharedDocumentDirectory() {
        return subDirectory("share");
    }

    public List<File> listFiles(String dir) {
        File[] files = new File(dir).listFiles();
        // Null when dir is missing or not a folder; otherwise a modifiable copy in listFiles
        // order.
        return files == null ? null : new ArrayList<>(Arrays.asList(files));
    }

    public boolean isFileExists(String path) {
        // Only this check accepts null; the other path methods pass it to new File, which throws
        // NullPointerException.
        return path != null && new File(path).exists();
    }

    public File getFile(String path) {
        File file = new File(path);
        return file.exists() ? file : null;
    }

    public long getFileLength(String path) {
        // A missing file gives 0, as File.length does.
        return new File(path).length();
    }

    public long getDirLength(String dir) {
        long size = 0;
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                // Sums file sizes only, recursing into subfolders; a missing dir gives 0.
                size += file.isDirectory() ? getDirLength(file.getAbsolutePath()) : file.length();
            }
        }
        return size;
    }

    public boolean moveItem(String from, String to) {
        File target = new File(to);
        // Creates the target's folders first, since renameTo fails without them; false means the
        // move did not happen.
        target.getParentFile().mkdirs();
        return new File(from).renameTo(target);
    }

    public boolean removeItem(String path) {
        // File.delete removes only files and empty folders, so a non-empty folder gives false.
        return new File(path).delete();
    }
}
