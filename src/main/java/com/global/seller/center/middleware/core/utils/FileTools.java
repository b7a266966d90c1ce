package com.global.seller.center.middleware.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.global.seller.center.middleware.core.app.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Runs work on the main thread after the current message; saves pictures to share; opens files.
 */
public class FileTools {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final String OPENED_FILES = "opened_files";

    /** True for a picture file name (jpg, jpeg, png, gif, bmp, webp). */
    public static boolean isImageFile(String path) {
        String name = path == null ? "" : path.toLowerCase(Locale.US);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")
                || name.endsWith(".bmp") || name.endsWith(".webp");
    }

    /**
     * A VIEW intent for the file (by the app's file provider, readable by the app that opens it) with its
     * mime type; null for no file.
     */
    public static Intent getOpenFileIntent(String path, String mimeType) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Context context = AppContextHolder.getContext();
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)),
                mimeType == null ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Remembers the path among the files opened in the app. */
    public static void recordOpenedFile(String path) {
        SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences(OPENED_FILES, Context.MODE_PRIVATE);
        Set<String> paths = new HashSet<>(prefs.getStringSet(OPENED_FILES, new HashSet<String>()));
        paths.add(path);
        prefs.edit().putStringSet(OPENED_FILES, paths).apply();
    }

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
