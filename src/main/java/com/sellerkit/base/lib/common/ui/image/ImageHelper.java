package com.sellerkit.base.lib.common.ui.image;

import android.widget.ImageView;

import com.global.seller.center.middleware.image.loader.ImageLoader;

/**
 * ImageLoader under the name the photo preview uses.
 */
public class ImageHelper {

    public static void load(ImageView imageView, String url, float scale) {
        // The scale is passed on as given, unchecked here.
        ImageLoader.load(imageView, url, scale);
    }
}
