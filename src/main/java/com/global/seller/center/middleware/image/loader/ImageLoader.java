package com.global.seller.center.middleware.image.loader;

import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;

/**
 * The app's image loading helper: puts an image URL or local path into an ImageView through
 * the image loader. The float argument is the density the image was made for (1.0 keeps its pixels).
 */
public class ImageLoader {

    public static PhenixTicket load(ImageView imageView, String url) {
        // 1.0 keeps the image at its own pixel size.
        return load(imageView, url, 1.0f);
    }

    public static PhenixTicket load(ImageView imageView, String url, float scale) {
        return load(imageView, url, scale, (ImageLoadOptions) null);
    }

    public static PhenixTicket load(ImageView imageView, String url, float scale, ImageLoadOptions options) {
        // A null view loads nothing and returns no ticket.
        if (imageView == null) {
            return null;
        }
        PhenixCreator creator = Phenix.instance().load(url);
        if (options != null) {
            // Placeholder and error are set only when options are given.
            creator.placeholder(options.placeholderResId).error(options.errorResId);
        }
        return creator.into(imageView, scale);
    }

    /** The size bounds the decoded image; a size of 0 (a view not laid out yet) leaves it whole. */
    public static PhenixTicket load(ImageView imageView, String url, int width, int height) {
        if (imageView == null) {
            return null;
        }
        PhenixCreator creator = Phenix.instance().load(url);
        // Both sides must be positive; a single 0 leaves the image unbounded.
        if (width > 0 && height > 0) {
            creator.limitSize(imageView, width, height);
        }
        return creator.into(imageView);
    }

    public static PhenixTicket load(ImageView imageView, String url, int width, int height, float scale,
                                    BitmapProcessor... processors) {
        if (imageView == null) {
            return null;
        }
        PhenixCreator creator = Phenix.instance().load(url).bitmapProcessors(processors);
        if (width > 0 && height > 0) {
            creator.limitSize(imageView, width, height);
        }
        return creator.into(imageView, scale);
    }

    public static PhenixTicket loadImage(ImageView imageView, String url) {
        // Same as load with density 1.0.
        return load(imageView, url, 1.0f);
    }

    public static PhenixTicket loadImage(ImageView imageView, String url, float scale) {
        return load(imageView, url, scale);
    }

    public static PhenixTicket loadImage(ImageView imageView, String url, int width, int height) {
        return load(imageView, url, width, height);
    }

    /** An empty URL shows the placeholder; a failed load shows the error image. */
    public static PhenixTicket loadImage(ImageView imageView, String url, int placeholderResId, int errorResId, float scale) {
        if (imageView == null) {
            return null;
        }
        // A null or empty URL never reaches the loader: the placeholder stays as the final image
        // and no ticket is returned.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderResId);
            return null;
        }
        // The ids go through ImageLoadOptions so this path shares the options form of load.
        ImageLoadOptions options = new ImageLoadOptions();
        options.placeholderResId = placeholderResId;
        options.errorResId = errorResId;
        return load(imageView, url, scale, options);
    }
}
