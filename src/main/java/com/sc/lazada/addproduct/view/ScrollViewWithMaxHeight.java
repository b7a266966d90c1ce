package com.sc.lazada.addproduct.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import dimension.DimensionUtils;

/**
 * A ScrollView that grows with its content up to a fixed height (120dp), then scrolls.
 */
public class ScrollViewWithMaxHeight extends ScrollView {

    public static final int MAX_HEIGHT_DP = 120;

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by AT_MOST 120dp, so shorter content wraps and
        // taller content scrolls inside 120dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DimensionUtils.dp2px(MAX_HEIGHT_DP), MeasureSpec.AT_MOST));
    }
}
