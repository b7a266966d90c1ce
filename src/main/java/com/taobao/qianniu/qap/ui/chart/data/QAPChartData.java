/*
 * Holds chart-wide settings shared by all chart types, together with the list of parsed datasets
 * of type T. Subclasses such as QAPBarChartData read these fields when building the library's
 * ChartData.
 */
package com.taobao.qianniu.qap.ui.chart.data;

import java.io.Serializable;
import java.util.List;

/**
 * 解析ChartData对象,对应的是 MPAndroidChart 的ChartData
 */
public class QAPChartData<T> implements Serializable {

    public List<T> dataSets;

    public String highlightEnabled;

    /**
     * Held as a string and parsed to a boolean by the subclass that uses it. Null or empty means
     * the library default is kept.
     */
    public String drawValues;

    public String valueTextColor;

    /**
     * Null keeps the library's value text size. Otherwise it is applied to every dataset at once.
     */
    public Float valueTextSize;

    public List<T> getDataSets() {
        return dataSets;
    }

    public String getDrawValues() {
        return drawValues;
    }

    public String getHighlightEnabled() {
        return highlightEnabled;
    }

    public String getValueTextColor() {
        return valueTextColor;
    }

    public Float getValueTextSize() {
        return valueTextSize;
    }

    public void setDataSets(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public void setDrawValues(String drawValues) {
        this.drawValues = drawValues;
    }

    public void setHighlightEnabled(String highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public void setValueTextColor(String valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public void setValueTextSize(Float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }
}
