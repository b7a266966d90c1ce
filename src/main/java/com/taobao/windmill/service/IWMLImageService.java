package com.taobao.windmill.service;

import android.widget.ImageView;

/**
 * The host's image loader for the container's own pictures (tab icons, page backgrounds).
 */
public interface IWMLImageService {
    /**
     * Loads the picture at url into view. options belongs to the host's loader.
     */
    void setImageUrl(ImageView view, String url, Object options);
}
