package com.taobao.tixel.api.android.camera;

/**
 * Which camera preview sizes a camera client may choose (largest allowed first).
 */
public interface VideoStrategy {
    /**
     * Return false to make the client skip a size. Sizes are offered largest first.
     */
    boolean isPreviewSizeAllowed(int width, int height);
}
