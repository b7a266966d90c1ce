package com.global.seller.center.middleware.image.loader;

import android.widget.ImageView;

/**
 * ImageLoader under the name the notice list uses.
 */
public class ImageLoaderUtil {

    public static void loadImage(ImageView imageView, String url, int placeholderResId, int errorResId) {
        // Always density 1.0, so the image keeps its own pixels.
        ImageLoader.loadImage(imageView, url, placeholderResId, errorResId, 1.0f);
    }
}
