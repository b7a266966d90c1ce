package com.global.seller.center.middleware.image.loader;

/**
 * Load options under the name the photo picker uses.
 */
public class ImageOptions extends ImageLoadOptions {
}
