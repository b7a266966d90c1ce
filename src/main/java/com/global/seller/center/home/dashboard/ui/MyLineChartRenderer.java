package com.global.seller.center.home.dashboard.ui;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Line renderer of MyLineChar: draws the lines as the chart library does.
 */
public class MyLineChartRenderer extends LineChartRenderer {

    /**
     * Adds nothing over LineChartRenderer.
     */
    public MyLineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }
}
