package com.taobao.android.minivideo.video;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a frame picture as a JPEG into a directory; a missing picture saves nothing.
 */
public class BitmapSaver {
    public static void save(Bitmap bitmap, String directory, String fileName) {
        if (bitmap == null) {
            return;
        }
        File dir = new File(directory);
        // The mkdirs result is not checked; a folder that can't be made shows up as the logged
        // IOException.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            // JPEG at quality 80; an existing file with that name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            logging.Logger.logException("BitmapSaver", "frame not saved", e);
        }
    }
}
