package com.zalnotra.android.videoproduction.utils;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the video screens: the cache folder, copies and clean-up.
 */
public class FileUtils {

    /** The app's cache folder on external storage, or the internal one when there is none or when asked. */
    public static File getCacheDirectory(Context context, boolean internal) {
        // Asking for internal skips external storage. getExternalCacheDir returns null when shared
        // storage is not mounted, and the internal folder is used then.
        File dir = internal ? null : context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // The result of mkdirs is ignored: a folder that already exists, or can't be made, is
        // returned as it is.
        dir.mkdirs();
        return dir;
    }

    public static File getCacheDirectory(Context context) {
        return getCacheDirectory(context, false);
    }

    /** Deletes the files and folders inside dir; dir itself stays. */
    public static void clearTempFiles(File dir) {
        File[] children = dir.listFiles();
        // listFiles gives null when dir is no folder or can't be read.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // The contents go first, since a folder is deleted only when it is empty.
                clearTempFiles(child);
            }
            // A failed delete is not reported, and the loop goes on.
            child.delete();
        }
    }

    public static boolean deleteFile(String path) {
        // False for a null path and whenever nothing was deleted.
        return path != null && new File(path).delete();
    }

    public static void copy(File src, File dst) throws IOException {
        // Creates dst or truncates it. The stream is closed here even when the copy fails.
        try (OutputStream out = new FileOutputStream(dst)) {
            copy(src, out);
        }
    }

    public static void copy(File src, ParcelFileDescriptor dst) throws IOException {
        try (OutputStream out = new FileOutputStream(dst.getFileDescriptor())) {
            copy(src, out);
        }
    }

    private static void copy(File src, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
