/*
 * Adds URL-based image and icon font loading to the Weex image loader. Results come back through
 * ImageListener as the URL and the resulting Drawable.
 */
package com.taobao.qianniu.qap.adapter;

import android.graphics.drawable.Drawable;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;

public interface IQAPImgLoaderAdapter extends IWXImgLoaderAdapter {

    void loadImage(String url, ImageListener imageListener);

    void loadIconFont(String url, ImageListener imageListener);

    interface ImageListener {
        void onImageFinish(String url, Drawable drawable);
    }
}
