package com.global.seller.center.middleware.image.loader;

/**
 * Options of one ImageLoader load: the drawables shown while it runs and when it fails (0 = none).
 */
public class ImageLoadOptions {
    /**
     * Both fields default to 0, so options left unset show no drawable in either case.
     */
    public int placeholderResId;
    public int errorResId;
}
