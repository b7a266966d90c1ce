package com.sellerkit.base.lib.common.io.file;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Files in the shared storage.
 */
public class FileHelper {

    /** The file name in the public storage folder dir (made when missing); null when the folder can't be made. */
    public static File createFile(String dir, String name) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        return new File(folder, name);
    }

    /** The last path segment of a path or URL, without its query; "a.jpg" for "http://h/x/a.jpg?w=1". */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int query = path.indexOf('?');
        String clean = query >= 0 ? path.substring(0, query) : path;
        // With no slash, lastIndexOf gives -1 and the whole string is returned; a path ending in
        // "/" gives an empty name.
        return clean.substring(clean.lastIndexOf('/') + 1);
    }
}
