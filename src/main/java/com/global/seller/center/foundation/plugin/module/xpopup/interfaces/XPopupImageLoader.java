package com.global.seller.center.foundation.plugin.module.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

/**
 * Loads the pictures an image viewer popup shows.
 */
public interface XPopupImageLoader {
    /**
     * position is the picture's index in the viewer.
     */
    void loadImage(int position, Object uri, ImageView imageView);

    File getImageFile(Context context, Object uri);
}
