package com.zalnotra.live.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks pictures before they are uploaded.
 */
public final class ImageFileUtils {
    private ImageFileUtils() {
    }

    /** The picture at path scaled down to targetWidth (kept as it is when narrower); null when unreadable. */
    public static Bitmap compressWithTargetWidth(String path, int targetWidth) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // At or under targetWidth, the decoded bitmap is returned unscaled.
        if (bitmap == null || bitmap.getWidth() <= targetWidth) {
            return bitmap;
        }
        // Height keeps the aspect ratio: for example, 3000x2000 at targetWidth 1080 gives
        // 1080x720.
        int height = Math.round(bitmap.getHeight() * (targetWidth / (float) bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, targetWidth, height, true);
    }

    /** Writes the bitmap to path as JPEG; false when it could not be written. */
    public static boolean saveFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // JPEG quality 90 of 100. compress returns false when it could not write the picture.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
