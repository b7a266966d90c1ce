package com.global.seller.center.middleware.core.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.global.seller.center.middleware.core.app.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs work on the main thread after the current message; saves pictures to share.
 */
public class FileTools {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /**
     * Saves the bitmap as a JPEG named fileName in the app's "share" folder; null when it cannot.
     */
    public static File saveShareFile(String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(AppContextHolder.getContext().getFilesDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** Same as saveShareFile. */
    public static File saveFile(String fileName, Bitmap bitmap) {
        return saveShareFile(fileName, bitmap);
    }

    /** Same as saveShareFile. */
    public static File saveBitmap(String fileName, Bitmap bitmap) {
        return saveShareFile(fileName, bitmap);
    }

    /**
     * Writes the bitmap to the given path as "png", "webp" or (otherwise) JPEG at the quality given;
     * null when it cannot.
     */
    public static File saveBitmap(String path, Bitmap bitmap, String format, int quality) {
        Bitmap.CompressFormat compressFormat = "png".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG
                : "webp".equalsIgnoreCase(format) ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(compressFormat, quality, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
