/*
 * Holds one TouchImageView that fills this frame and loads its picture from a URL through the
 * shared Universal Image Loader, using the display options fixed at construction.
 */
package com.global.seller.center.foundation.plugin.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * One gallery page: a zoomable picture loaded from a URL (http or file) with the given display options.
 */
public class UrlTouchImageView extends FrameLayout {
    public final TouchImageView imageView;
    public final DisplayImageOptions options;

    public UrlTouchImageView(Context context, DisplayImageOptions options) {
        super(context);
        this.options = options;
        imageView = new TouchImageView(context);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TouchImageView getImageView() {
        return imageView;
    }

    public void setUrl(String url) {
        ImageLoader loader = ImageLoader.getInstance();
        // The loader singleton gets the library's default configuration the first time any caller
        // shows a picture, so no setup is needed beforehand; the application context is passed
        // because the singleton outlives this view.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
        }
        loader.displayImage(url, imageView, options);
    }
}
