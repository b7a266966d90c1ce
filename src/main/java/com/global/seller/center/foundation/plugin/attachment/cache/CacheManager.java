package com.global.seller.center.foundation.plugin.attachment.cache;

import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Where downloaded attachments are kept: each download gets its own file in the cache folder, which is
 * renamed to carry the extension of its mime type once that is known.
 */
public class CacheManager {
    public final File root;

    public CacheManager(File root) {
        this.root = root;
    }

    /** A new file path in the cache folder for the next download; null when the folder can't be made. */
    public String getCacheDir() {
        // The folder is made on demand, so a cleared cache folder is made again on the next
        // download.
        if (!root.isDirectory() && !root.mkdirs()) {
            return null;
        }
        // The nanosecond clock keeps names apart for downloads started one after another. Nothing
        // is created on disk here.
        return new File(root, "att_" + System.nanoTime()).getAbsolutePath();
    }

    /** The downloaded file at path, renamed to end in the extension of mimeType ("image/png" gives ".png"). */
    public String buildPath(String path, String mimeType) {
        String extension = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (path == null || extension == null) {
            return path;
        }
        File target = new File(path + "." + extension);
        // If the rename fails, the file keeps its old name, so the returned path is always the one
        // the file has after the call.
        return new File(path).renameTo(target) ? target.getAbsolutePath() : path;
    }
}
