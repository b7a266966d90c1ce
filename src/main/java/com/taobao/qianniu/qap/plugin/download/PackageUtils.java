package com.taobao.qianniu.qap.plugin.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PackageUtils {

    public static final String BUNDLE_DIRECTORY = ".pkg";

    public static File rootCategory;

    /**
     * Returns null when external storage is not mounted or the cache directory cannot be created.
     */
    public static File getCacheDirectory(Context context) {
        // Only use the cache directory when the
        // external storage (SD card) is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return getExternalCacheDir(context);
        }
        return null;
    }

    // Creates a directory on a device’s external storage
    // to cache your app’s downloaded files.
    public static File getExternalCacheDir(Context context) {
        // For determining whether or not the
        // external storage (SD card) is mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        // Android/data directory on the external storage.
        File dataDir = new File(new File(Environment
                .getExternalStorageDirectory(), "Android"), "data");
        // Cache directory named after the context's package.
        File appCacheDir = new File(new File(dataDir, context
                .getPackageName()), "cache");
        // Built by hand under Android/data/<package>/cache; null is returned if it is missing and
        // mkdirs fails.
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                return null;
            }
        }

        return appCacheDir;
    }


    /**
     * 返回zip根目录地址
     */
    public static File getZipRootCategory(Context context) {
        // The first resolved directory is cached for the whole process, so a later change in
        // storage state does not move it.
        if (rootCategory != null) {
            return rootCategory;
        }
        // With storage mounted, the app's external cache is preferred, then the storage root if
        // that directory cannot be created; otherwise internal files storage is used. Each choice
        // adds the ".pkg" subfolder.
        if (hasSDCard()) {
            File ext = getExternalCacheDir(context);
            if (ext == null) {
                ext = Environment.getExternalStorageDirectory();
            }
            rootCategory = new File(ext, BUNDLE_DIRECTORY);
        } else {
            rootCategory = new File(context.getFilesDir(),
                    BUNDLE_DIRECTORY);
        }

        // mkdirs failure is not checked, so the returned directory may not exist.
        if (!rootCategory.exists()) {
            rootCategory.mkdirs();
        }
        return rootCategory;
    }

    public static boolean hasSDCard() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }
}
