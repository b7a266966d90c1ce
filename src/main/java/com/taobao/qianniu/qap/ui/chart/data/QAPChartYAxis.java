/*
 * Adds Y-axis options to the shared axis settings. fillYAxis applies the shared ones through
 * fillAxis and then sets the label position, top spacing and zero-line options, each only when a
 * value is present.
 */
package com.taobao.qianniu.qap.ui.chart.data;

import android.text.TextUtils;

import com.github.mikephil.charting.components.YAxis;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

/**
 * 解析YAxis的对象,对应的是 MPAndroidChart 的YAxis
 */
public class QAPChartYAxis extends QAPChartBaseAxis {

    public String position;
    /**
     * Extra space above the highest value, as a percentage of the axis range. For example, 20 on
     * data from 0 to 100 extends the top to 120.
     */
    public Float spaceTop;
    /**
     * Held as a string and parsed with WXUtils.getBoolean, with false as the fallback.
     */
    public String drawZeroLine;
    public String zeroLineColor;
    public Float zeroLineWidth;

    public String getDrawZeroLine() {
        return drawZeroLine;
    }

    public String getPosition() {
        return position;
    }

    public Float getSpaceTop() {
        return spaceTop;
    }

    public String getZeroLineColor() {
        return zeroLineColor;
    }

    public Float getZeroLineWidth() {
        return zeroLineWidth;
    }

    public void setDrawZeroLine(String drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSpaceTop(Float spaceTop) {
        this.spaceTop = spaceTop;
    }

    public void setZeroLineColor(String zeroLineColor) {
        this.zeroLineColor = zeroLineColor;
    }

    public void setZeroLineWidth(Float zeroLineWidth) {
        this.zeroLineWidth = zeroLineWidth;
    }

    /**
     * 填充Axis的属性
     */
    public void fillYAxis(YAxis yAxis){
        super.fillAxis(yAxis);
        if (!TextUtils.isEmpty(getPosition())) {
            // Upper-cased before valueOf, so "outside_chart" resolves to OUTSIDE_CHART. An unknown
            // name throws.
            yAxis.setPosition(YAxis.YAxisLabelPosition.valueOf(getPosition().toUpperCase()));
        }

        if (getSpaceTop()!=null){
            yAxis.setSpaceTop(getSpaceTop());
        }

        if (getDrawZeroLine()!=null){
            yAxis.setDrawZeroLine(WXUtils.getBoolean(getDrawZeroLine(), false));
        }

        // Only null is skipped here, whereas the shared axis colors also skip empty strings.
        if (getZeroLineColor()!=null){
            yAxis.setZeroLineColor(WXResourceUtils.getColor(getZeroLineColor()));
        }

        if (getZeroLineWidth()!=null){
            // Passed through WXUtils.getFloat with 1 as the fallback width.
            yAxis.setZeroLineWidth(WXUtils.getFloat(getZeroLineWidth(), 1f));
        }

    }
}
