package com.taobao.tixel.api.media.android;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import async.AsyncResult;

/**
 * A interface to load bitmaps.
 */
public interface BitmapLoader {
    /**
     * Decodes an image to bitmap.
     */
    @Nullable
    AsyncResult<Object> loadBitmap(@NonNull String url);

    /**
     * Takes the opaque reference produced by loadBitmap; pass it to releaseBitmap when done.
     */
    Bitmap getBitmap(Object bitmapRef);

    void releaseBitmap(Object bitmapRef);
}
