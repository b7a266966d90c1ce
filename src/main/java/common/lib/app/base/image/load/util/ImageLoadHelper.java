/*
 * Hands each load call to ImageLoader unchanged, one overload for each form it offers: scaled,
 * scaled with placeholder and error images, or at a fixed size.
 */
package common.lib.app.base.image.load.util;

import android.widget.ImageView;

import com.global.seller.center.middleware.image.loader.ImageLoader;

/**
 * ImageLoader under the name the list view holders use.
 */
public class ImageLoadHelper {

    public static void loadImage(ImageView imageView, String url, float scale) {
        ImageLoader.loadImage(imageView, url, scale);
    }

    /**
     * The placeholder and error arguments are resource ids, passed on as they are.
     */
    public static void loadImage(ImageView imageView, String url, int placeholderResId, int errorResId, float scale) {
        ImageLoader.loadImage(imageView, url, placeholderResId, errorResId, scale);
    }

    public static void loadImage(ImageView imageView, String url, int width, int height) {
        ImageLoader.loadImage(imageView, url, width, height);
    }
}
