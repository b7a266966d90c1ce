package com.zalnotra.android.videoproduction.tixel.io;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the content cache.
 */
public class FileSupport {

    /** Deletes a file, or a folder with all it holds; a missing file is no error, one that stays is. */
    public static void deleteRecursive(File file) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles is null for a plain file, so a file goes straight to its own delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        // A failed delete is an error only if the file is still there, for example when something
        // else has already removed it.
        if (!file.delete() && file.exists()) {
            throw new IOException("cannot delete " + file);
        }
    }

    /** Each folder's subfolder named suffix (null folders, e.g. an unmounted card, are left out). */
    public static File[] addSuffix(File[] dirs, String suffix) {
        // Counts first so the result has no null holes. For example, [a, null, b] gives [a/suffix,
        // b/suffix].
        int count = 0;
        for (File dir : dirs) {
            if (dir != null) {
                count++;
            }
        }
        File[] result = new File[count];
        int i = 0;
        for (File dir : dirs) {
            if (dir != null) {
                result[i++] = new File(dir, suffix);
            }
        }
        return result;
    }
}
