package com.taobao.tixel.api.android;

import android.graphics.Bitmap;

import java.io.Closeable;

/**
 * Takes count frames evenly over a time range of a video, each scaled to an image size, and
 * hands each to the progress callback with its index.
 */
public interface TimelineThumbnailer extends Closeable {
    /**
     * Both time values are in microseconds, as the Us suffix marks.
     */
    void setTimeRange(long startUs, long endUs, int count);

    void setImageSize(int size);

    void setOnProgressCallback(OnProgressCallback callback);

    void start();

    /**
     * Overrides Closeable.close without IOException, so callers need no catch for it.
     */
    @Override
    void close();

    interface OnProgressCallback {
        void onProgress(TimelineThumbnailer thumbnailer, int index, Bitmap bitmap);
    }
}
