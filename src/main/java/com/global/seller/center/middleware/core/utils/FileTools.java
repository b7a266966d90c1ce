package com.global.seller.center.middleware.core.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.global.seller.center.middleware.core.app.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs work on the main thread after the current message; saves bitmaps to files.
 */
public class FileTools {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** Writes the bitmap as JPEG under the given name in the app's picture folder; null on failure. */
    public static File saveBitmap(String name, Bitmap bitmap) {
        File dir = AppContextHolder.getContext().getExternalFilesDir("Pictures");
        if (dir == null) {
            dir = new File(AppContextHolder.getContext().getFilesDir(), "Pictures");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
