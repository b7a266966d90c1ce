package com.taobao.tixel.api.stage;

import com.taobao.tixel.api.android.camera.PreviewReceiver;

import image.ImageDescriptor;

import java.io.Closeable;

/**
 * Represents an extension that needs to consume vision.
 */
public interface VisionExtension extends Extension, Closeable {
    /**
     * Returns the vision buffer consumption point of this extension.
     */
    PreviewReceiver getBufferConsumer();

    /**
     * Notification for configuration of vision input.
     */
    void onPreviewConfigure(ImageDescriptor imageDescriptor);

    /**
     * Notification for device orientation change.
     *
     * @param orientation clockwise rotation from the device's natural orientation, in degrees
     */
    void setDeviceOrientation(int orientation);

    /**
     * Called before this extension gets discarded.
     * This should release any native resources aquired by this extension,
     * and report any error occured during such operation.
     */
    @Override
    void close();
}
