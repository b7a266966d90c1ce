/*
 * Forwards each image-available event from an Android ImageReader to native code, identified only
 * by the handle fixed at construction; the reader itself is not passed on.
 */
package com.taobao.taopai.jni;

import android.media.ImageReader;

public class ImageReaderCallback implements ImageReader.OnImageAvailableListener {
    public final long handle;

    public ImageReaderCallback(long handle) {
        this.handle = handle;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        nImageAvailable(this.handle);
    }

    private static native void nImageAvailable(long ptr);
}
