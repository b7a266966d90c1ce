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
}
