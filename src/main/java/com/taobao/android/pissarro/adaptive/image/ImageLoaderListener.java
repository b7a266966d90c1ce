package com.taobao.android.pissarro.adaptive.image;

import vendor.media.imaging.pissarro.image.display.ImageResult;

/**
 * Hears whether the picker's image loader could load a picture.
 */
public interface ImageLoaderListener {
    void onSuccess(ImageResult result);

    /**
     * Failure carries no result and no reason.
     */
    void onFailure();
}
