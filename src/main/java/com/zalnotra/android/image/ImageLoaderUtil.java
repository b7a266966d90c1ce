package com.zalnotra.android.image;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.taobao.phenix.intf.Phenix;

/**
 * Loads an image and sets it as a view's background.
 */
public class ImageLoaderUtil {

    /** The view keeps its current background when the image cannot be loaded. */
    public static void loadImageForViewBackground(final View view, String url) {
        // With no view, nothing is loaded.
        if (view == null) {
            return;
        }
        Phenix.instance().with(view.getContext()).load(url).succListener(event -> {
            BitmapDrawable drawable = event.getDrawable();
            // Intermediate results are skipped, so only the final image replaces the background.
            if (drawable != null && !event.isIntermediate()) {
                view.setBackground(drawable);
            }
            return true;
        }).fetch();
    }
}
