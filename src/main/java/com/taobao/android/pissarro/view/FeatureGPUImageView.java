package com.taobao.android.pissarro.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The editor's picture: a GPU image view (the picture drawn through the chosen filter) that keeps
 * the index of that filter in the filter panel.
 */
public class FeatureGPUImageView extends GPUImageView {
    /**
     * Stays 0 until a filter is set together with its index.
     */
    private int filterIndex;

    public FeatureGPUImageView(Context context) {
        super(context);
    }

    public FeatureGPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Records the index, then applies the filter. The one-argument setFilter leaves the index
     * unchanged.
     */
    public void setFilter(int index, GPUImageFilter filter) {
        filterIndex = index;
        setFilter(filter);
    }

    public int getFilterIndex() {
        return filterIndex;
    }
}
