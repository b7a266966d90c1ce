/*
 * Hooks two steps of the chart library's line rendering. Before each data set is drawn, its line
 * and fill colours are replaced when lineColor is set. The fill step is skipped when fillEnabled
 * is false. Both settings are read at draw time, so changes show on the next redraw.
 */
package com.global.seller.center.home.dashboard.ui;

import android.graphics.Canvas;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Line renderer of the dashboard chart: one line colour for every set once set, and the area under
 * the line filled unless filling is switched off.
 */
public class DashboardLineChartRenderer extends LineChartRenderer {

    public boolean fillEnabled = true;

    /**
     * Boxed so that null means no override; the sets keep their own colours until setLineColor is
     * called.
     */
    public Integer lineColor;

    public DashboardLineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    public void setFillEnabled(boolean enabled) {
        fillEnabled = enabled;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    @Override
    protected void drawDataSet(Canvas c, LineDataSet dataSet) {
        if (lineColor != null) {
            // This writes into the data set itself, so the colour stays on it after drawing.
            dataSet.setColor(lineColor);
            dataSet.setFillColor(lineColor);
        }
        super.drawDataSet(c, dataSet);
    }

    @Override
    protected void drawFilledPath(Canvas c, Path filledPath, int fillColor, int fillAlpha) {
        // When false, the line is still drawn and only the area beneath it stays empty.
        if (fillEnabled) {
            super.drawFilledPath(c, filledPath, fillColor, fillAlpha);
        }
    }
}
