/*
 * Receives camera preview output: a configuration described by an image descriptor, and individual
 * preview frames.
 */
package com.taobao.tixel.api.android.camera;

import com.taobao.taopai.ref.PassRef;

import image.ImageDescriptor;
import image.ImageFrame;

/**
 * receiver for camera preview frames
 */
public interface PreviewReceiver {
    void onPreviewConfigure(ImageDescriptor imageDescriptor);

    void onPreviewFrame(@PassRef ImageFrame<?> frame);
}
