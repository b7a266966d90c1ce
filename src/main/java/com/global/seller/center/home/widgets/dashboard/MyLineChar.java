/*
 * A line chart from MPAndroidChart that swaps in MyLineChartRenderer for drawing and otherwise
 * keeps the base chart's behaviour.
 */
package com.global.seller.center.home.widgets.dashboard;

import android.content.Context;
import android.util.AttributeSet;

import com.global.seller.center.home.dashboard.ui.MyLineChartRenderer;

import com.github.mikephil.charting.charts.LineChart;

public class MyLineChar extends LineChart {
    public MyLineChar(Context context) {
        super(context);
    }

    public MyLineChar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLineChar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Initialize method for initialization of classes and logic.
     */
    @Override
    public void init() {
        super.init();
        // The renderer is built with the chart's own animator and viewport handler, so it follows
        // the same animation progress and zoom state as the default renderer it replaces.
        this.mRenderer = new MyLineChartRenderer(this, this.mAnimator, this.mViewPortHandler);
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates to the base implementation.
        super.notifyDataSetChanged();
    }
}
