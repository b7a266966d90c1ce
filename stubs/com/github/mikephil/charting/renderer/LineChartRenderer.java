// Stand-in for MPAndroidChart 3.0.x (outside code, not served from Maven Central): only the members
// its callers use; charts keep their data and settings and draw line, bar and pie shapes plainly.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws each line data set as a line through its values, filled below when the set asks for it. */
public class LineChartRenderer extends DataRenderer {
    protected final LineDataProvider mChart;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        for (LineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    /**
     * This stub always draws straight segments and ignores the set's mode, circles and the
     * animator, unlike MPAndroidChart, which maps values through the chart's transformer and axis
     * ranges. Here x spans the smallest to largest x over all sets, and y spans min(0, data
     * minimum) to the data maximum. For example, with y values from 5 to 10, yMin is 0 and ySpan
     * is 10, so y = 5 sits halfway up the content rectangle.
     */
    protected void drawDataSet(Canvas c, LineDataSet dataSet) {
        LineData data = mChart.getLineData();
        RectF rect = mViewPortHandler.contentRect;
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
            }
        }
        float xSpan = xMax > xMin ? xMax - xMin : 1;
        float yMin = Math.min(0, data.getYMin());
        float ySpan = Math.max(data.getYMax(), yMin + 1) - yMin;
        Path line = new Path();
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            Entry e = dataSet.getEntryForIndex(i);
            float x = rect.left + (e.getX() - xMin) / xSpan * rect.width();
            float y = rect.bottom - (e.getY() - yMin) / ySpan * rect.height();
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        if (dataSet.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            Entry last = dataSet.getEntryForIndex(dataSet.getEntryCount() - 1);
            fill.lineTo(rect.left + (last.getX() - xMin) / xSpan * rect.width(), rect.bottom);
            fill.lineTo(rect.left + (dataSet.getEntryForIndex(0).getX() - xMin) / xSpan * rect.width(), rect.bottom);
            fill.close();
            drawFilledPath(c, fill, dataSet.getFillColor(), dataSet.getFillAlpha());
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setColor(dataSet.getColor());
        c.drawPath(line, mRenderPaint);
    }

    protected void drawFilledPath(Canvas c, Path filledPath, int fillColor, int fillAlpha) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setColor((fillAlpha << 24) | (fillColor & 0xffffff));
        c.drawPath(filledPath, mRenderPaint);
    }
}
