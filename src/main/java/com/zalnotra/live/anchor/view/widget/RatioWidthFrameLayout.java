/*
 * Takes the width its parent allows, sets its height from a height-to-width ratio read from XML
 * attributes or setRatio, and lays out its children at that exact size.
 */
package com.zalnotra.live.anchor.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnotra.live.R;

/**
 * 根据指定的比例，自适应高度.
 */

public class RatioWidthFrameLayout extends FrameLayout {

    /**
     * Height divided by width; 1 gives a square.
     */
    public float radio = 1;

    public RatioWidthFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public RatioWidthFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioWidthFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioWidthFrameLayout);
        int ratioWidth = ta.getInt(R.styleable.RatioWidthFrameLayout_ratioWidth, 1);
        int ratioHeight = ta.getInt(R.styleable.RatioWidthFrameLayout_ratioHeight, 1);
        ta.recycle();

        setRatio(ratioWidth, ratioHeight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass finds the width the parent grants. The second pass re-measures the
        // children at the final exact size, since the first pass sized them for the original
        // height spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // Example: a 16:9 ratio gives radio 0.5625, so a 1080 px width yields 607.5, truncated to
        // 607 px.
        int height = (int) (width * radio);

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    /**
     * Only stores the ratio; it takes effect at the next measure, which this method does not
     * request.
     */
    public void setRatio(int widthRatio, int heightRatio) {
        radio = (float) (1.0 * heightRatio / widthRatio);
    }

}
