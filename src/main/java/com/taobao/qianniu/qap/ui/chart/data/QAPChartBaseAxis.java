/*
 * Carries axis settings shared by the X and Y axes, using nullable wrappers and strings so an
 * absent value can be told apart from false or zero. fillAxis copies the values it handles onto a
 * charting-library AxisBase and leaves the rest at the library's defaults. QAPChartXAxis and
 * QAPChartYAxis call fillAxis first and then apply their own extra settings.
 */
package com.taobao.qianniu.qap.ui.chart.data;

import android.text.TextUtils;

import com.github.mikephil.charting.components.AxisBase;
import com.taobao.weex.utils.WXResourceUtils;

import java.io.Serializable;

/**
 * 解析Axis公用属性的对象
 */
public class QAPChartBaseAxis implements Serializable {

    /**
     * Null means "not configured". fillAxis leaves the axis's current state alone in that case,
     * rather than treating null as false.
     */
    public Boolean enabled;
    public Boolean drawLabels;
    public Float textSize;
    /**
     * Color as a string, turned into a color int by WXResourceUtils.getColor, for example
     * "#FF0000" for red.
     */
    public String textColor;
    public Float gridLineWidth;
    public String gridColor;
    /**
     * Setting either end pins that end of the axis range instead of letting the library compute it
     * from the data.
     */
    public Float axisMinimum;
    public Float axisMaximum;
    public Boolean drawAxisLine;
    public String axisLineColor;
    public Float axisLineWidth;
    public Integer labelCount;
    public Boolean centerAxisLabels;
    public Boolean drawGridLines;

    public Boolean getCenterAxisLabels() {
        return centerAxisLabels;
    }

    public String getGridColor() {
        return gridColor;
    }

    public void setGridColor(String gridColor) {
        this.gridColor = gridColor;
    }

    public void setDrawGridLines(Boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setCenterAxisLabels(Boolean centerAxisLabels) {
        this.centerAxisLabels = centerAxisLabels;
    }

    public Float getTextSize() {
        return textSize;
    }

    public String getTextColor() {
        return textColor;
    }

    public Float getGridLineWidth() {
        return gridLineWidth;
    }

    public Float getAxisMinimum() {
        return axisMinimum;
    }

    public Float getAxisMaximum() {
        return axisMaximum;
    }

    public Boolean getDrawAxisLine() {
        return drawAxisLine;
    }

    public String getAxisLineColor() {
        return axisLineColor;
    }

    public Float getAxisLineWidth() {
        return axisLineWidth;
    }

    public Integer getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(Integer labelCount) {
        this.labelCount = labelCount;
    }

    public Boolean getEnabled() {
        return enabled;
    }


    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getDrawLabels() {
        return drawLabels;
    }

    public void setDrawLabels(Boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public Boolean getDrawGridLines() {
        return drawGridLines;
    }


    public void setTextSize(Float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setGridLineWidth(Float gridLineWidth) {
        this.gridLineWidth = gridLineWidth;
    }

    public void setAxisMinimum(Float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public void setAxisMaximum(Float axisMaximum) {
        this.axisMaximum = axisMaximum;
    }

    public void setDrawAxisLine(Boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public void setAxisLineColor(String axisLineColor) {
        this.axisLineColor = axisLineColor;
    }

    public void setAxisLineWidth(Float axisLineWidth) {
        this.axisLineWidth = axisLineWidth;
    }

    /**
     * 填充Axis对象的公用属性
     */
    public <T extends AxisBase> void fillAxis(T axis) {
        // The generic bound lets both XAxis and YAxis be passed in. Each setting is applied only
        // when its value is present.
        if (getEnabled() != null) {
            axis.setEnabled(getEnabled());
        }
        // TextUtils.isEmpty catches both null and "", so an empty color string keeps the axis's
        // existing color instead of being parsed.
        if (!TextUtils.isEmpty(getTextColor())) {
            axis.setTextColor(WXResourceUtils.getColor(getTextColor()));
        }
        if(getTextSize() != null){
            axis.setTextSize(getTextSize());
        }
        // Grid visibility, color and width are independent. Giving a gridColor does not turn grid
        // lines on if drawGridLines is false.
        if(getDrawGridLines() != null){
            axis.setDrawGridLines(getDrawGridLines());
        }
        if (!TextUtils.isEmpty(getGridColor())) {
            axis.setGridColor(WXResourceUtils.getColor(getGridColor()));
        }
        if(getGridLineWidth() != null){
            axis.setGridLineWidth(getGridLineWidth());
        }
        if (!TextUtils.isEmpty(getAxisLineColor())){
            axis.setAxisLineColor(WXResourceUtils.getColor(getAxisLineColor()));
        }
        if (getAxisLineWidth()!= null){
            axis.setAxisLineWidth(getAxisLineWidth());
        }
        if (getDrawAxisLine()!= null){
            axis.setDrawAxisLine(getDrawAxisLine());
        }
        if (getCenterAxisLabels()!= null){
            axis.setCenterAxisLabels(getCenterAxisLabels());
        }
        // The two ends are applied separately. For example, axisMinimum 0 with no maximum pins the
        // bottom at 0, while the top still follows the largest data value.
        if (getAxisMaximum() != null) {
            axis.setAxisMaximum(getAxisMaximum());
        }
        if (getAxisMinimum() != null) {
            axis.setAxisMinimum(getAxisMinimum());
        }
    }


}
