package com.shared.app.base.middleware.common.util;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the shared storage.
 */
public class StorageUtils {

    /** The public pictures folder, made when missing. */
    public static File getImageDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is not checked, so the returned folder may not exist.
        dir.mkdirs();
        return dir;
    }
}
