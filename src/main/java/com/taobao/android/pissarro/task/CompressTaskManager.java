/*
 * Each batch runs on one background thread: compress reads the bitmap size from the AlbumSdk
 * config, converts each picture with compress(String, BitmapSize), and posts the resulting paths,
 * in input order, to the main thread. save writes a finished bitmap into the same cache directory.
 */
package com.taobao.android.pissarro.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.external.BitmapSize;
import com.taobao.android.pissarro.external.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pissarro.support.album.sdk.AlbumSdk;

/**
 * Turns picked pictures into the files handed back to the caller, in the background: each picture
 * is scaled down to fit the pick's bitmap size (when one is set) and written as a JPEG into the
 * cache; a picture that can't be decoded is left out. The listener hears on the main thread.
 */
public class CompressTaskManager {
    /**
     * A static single thread shared by every instance, so batches run one at a time in the order
     * they were submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface OnCompressListener {
        void onComplete(List<Image> images);
    }

    public CompressTaskManager(Context context) {
        // The application context keeps the manager from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    public void compress(final List<MediaImage> images, final OnCompressListener listener) {
        // Read once on the calling thread, so the size in force at the call applies to the whole
        // batch.
        final BitmapSize size = AlbumSdk.getInstance().getConfig().getBitmapSize();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // An empty input, or one where every picture fails, still reports, with an empty
                // list.
                final List<Image> results = new ArrayList<>();
                for (MediaImage image : images) {
                    String path = compress(image.getPath(), size);
                    if (path != null) {
                        results.add(new Image(path));
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(results);
                    }
                });
            }
        });
    }

    String compress(String path, BitmapSize size) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // Only the bounds were decoded; a non-positive size means the file could not be read as an
        // image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Without a bitmap size, the limits are the picture's own size, so it is only re-encoded.
        int maxWidth = size != null ? size.getWidth() : bounds.outWidth;
        int maxHeight = size != null ? size.getHeight() : bounds.outHeight;
        // Doubles the sample size while halving once more still leaves both sides at or above the
        // limit: 4000x3000 with a 1000x1000 limit stops at 2 (4000/4 = 1000 but 3000/4 = 750),
        // decoding about 2000x1500.
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The exact scale finishes the fit: min(1, 1000/2000, 1000/1500) = 0.5 gives 1000x750; a
        // picture already inside the limits keeps scale 1 and is not resized.
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        File dir = new File(context.getCacheDir(), "pissarro_images");
        dir.mkdirs();
        File out = new File(dir, "image_" + System.nanoTime() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            return null;
        }
        return out.getAbsolutePath();
    }

    /** Writes a picture (a photo just taken, an edited picture) as a file the picker can hand on. */
    public File save(Bitmap bitmap) throws IOException {
        File dir = new File(context.getCacheDir(), "pissarro_images");
        dir.mkdirs();
        File out = new File(dir, "picture_" + System.nanoTime() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Unlike compress, this method throws a write failure to its caller.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        }
        return out;
    }
}
