/*
 * View callbacks for an image selection result, with ImageInfo carrying a URL, a size and a fit
 * state.
 */
package com.zalnotra.live.anchor.view.imageselector;

import com.zalnotra.live.anchor.base.view.IView;

public interface IImageSelectorResultView extends IView {

    class ImageInfo {
        /**
         * Stores the enum ordinal, so reordering ImageSelectState changes these numbers; defaults
         * to IS_FIT.
         */
        public int state = ImageSelectState.IS_FIT.ordinal();
        public String url;
        public int width;
        public int height;
    }

    enum ImageSelectState {
        NOT_FIT,
        TOO_LARGE,
        IS_FIT
    }

    void imageSelectedResult(int width);

    void onImageSelected(Object extra, String url, ImageInfo imageInfo);
}
