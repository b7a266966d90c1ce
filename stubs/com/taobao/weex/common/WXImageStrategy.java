// Stand-in for the maker's JS page engine (outside code): how an image component wants its image loaded (placeholder,
// blur, sharpening, the page instance) and whom to tell when it is done.
package com.taobao.weex.common;

import android.widget.ImageView;

import java.util.Map;

public class WXImageStrategy {
    public String instanceId;
    public String placeHolder;
    public int blurRadius;
    public boolean isSharpen;
    public boolean isClipping;
    private ImageListener imageListener;

    public WXImageStrategy() {
    }

    public WXImageStrategy(String instanceId) {
        this.instanceId = instanceId;
    }

    public ImageListener getImageListener() {
        return imageListener;
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    public interface ImageListener {
        void onImageFinish(String url, ImageView imageView, boolean result, Map extra);
    }
}
