package common.lib.app.base.image.load.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Loads a URL into an ImageView through Universal Image Loader. dynamicRatio scales the size the
 * image is decoded at, relative to the view.
 */
public class ImageLoadHelper {

    public static void loadImage(ImageView imageView, String url, float dynamicRatio) {
        loadImage(imageView, url, 0, 0, dynamicRatio);
    }

    public static void loadImage(ImageView imageView, String url, int placeholderResId, int errorResId, float dynamicRatio) {
        if (imageView == null) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(errorResId)
                .showImageOnFail(errorResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        int width = (int) (imageView.getWidth() * dynamicRatio);
        int height = (int) (imageView.getHeight() * dynamicRatio);
        if (width > 0 && height > 0) {
            loader(imageView).displayImage(url, new ImageViewAware(imageView), options, new ImageSize(width, height), null, null);
        } else {
            loader(imageView).displayImage(url, imageView, options);
        }
    }

    public static void loadImage(ImageView imageView, String url, int width, int height) {
        if (imageView == null) {
            return;
        }
        loader(imageView).displayImage(url, new ImageViewAware(imageView), null, new ImageSize(width, height), null, null);
    }

    private static ImageLoader loader(ImageView imageView) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        return loader;
    }
}
