package com.global.seller.center.middleware.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that, inside a scrolling parent, takes the full height of its page instead of scrolling
 * on its own.
 */
public class MaxSizeWebView extends WebView {

    public MaxSizeWebView(Context context) {
        super(context);
    }

    public MaxSizeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a parent that does not limit height, such as a scroll view, triggers the
        // full-height measure.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // A measure spec keeps the mode in its top two bits, so MAX_VALUE shifted right by 2
            // is a size that fits without touching the mode.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
