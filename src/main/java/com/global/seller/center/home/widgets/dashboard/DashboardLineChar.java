/*
 * A line chart from MPAndroidChart that hands its drawing to DashboardLineChartRenderer, with
 * setters that forward fill and line-colour settings to that renderer.
 */
package com.global.seller.center.home.widgets.dashboard;

import android.content.Context;
import android.util.AttributeSet;

import com.global.seller.center.home.dashboard.ui.DashboardLineChartRenderer;

import com.github.mikephil.charting.charts.LineChart;

public class DashboardLineChar extends  LineChart {
    public DashboardLineChar(Context context) {
        super(context);
    }

    public DashboardLineChar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DashboardLineChar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFillEnabled(boolean enabled) {
        ((DashboardLineChartRenderer)this.mRenderer).setFillEnabled(enabled);

    }

    @Override
    public void init() {
        super.init();
        // Replaces the renderer set up by super.init(). setFillEnabled and setLineColor cast
        // mRenderer to DashboardLineChartRenderer, and they throw ClassCastException if it is
        // swapped afterwards.
        this.mRenderer = new DashboardLineChartRenderer(this, this.mAnimator, this.mViewPortHandler);
    }

    public void setLineColor(int color){
        ((DashboardLineChartRenderer)this.mRenderer).setLineColor(color);
    }
}
