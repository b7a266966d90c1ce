/*
 * Holds the per-dataset options of a bar chart as parsed from configuration, with entries typed as
 * its own BarEntry subclass. QAPBarChartData reads these getters and copies the non-null values
 * onto a BarDataSet. getBarEntries widens the typed entries into the List<BarEntry> that the
 * BarDataSet constructor takes.
 */
package com.taobao.qianniu.qap.ui.chart.data;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析dataset每项的对象,对应的是 MPAndroidChart 的BarDataSet
 */
public class QAPBarChartDataSet extends QAPChartBaseDataSet<QAPBarChartDataSet.Entry> {

    /**
     * Gives BarEntry a no-argument constructor that starts at x = 0, y = 0, so an entry can be
     * created before its values are filled in.
     */
    public static class Entry extends BarEntry {

        public Entry() {
            super(0f, 0f);
        }

    }

    public String barBorderColor;
    public String barShadowColor;
    /**
     * Null leaves the library's border width unchanged. Border color comes from barBorderColor.
     */
    public Float barBorderWidth;
    public String highlightColor;
    /**
     * Null skips the highlight alpha step in QAPBarChartData.toBarData.
     */
    public Float highlightAlpha;
    public String[] stackLabels;

    public String getBarBorderColor() {
        return barBorderColor;
    }

    public Float getBarBorderWidth() {
        return barBorderWidth;
    }

    /**
     * Builds a fresh list on every call, holding the same Entry objects rather than copies. A null
     * entries list yields an empty list, never null, which lets the caller test only for
     * emptiness.
     */
    public List<BarEntry> getBarEntries() {
        List<BarEntry> entries = new ArrayList<>();
        if (getEntries() == null) {
            return entries;
        }
        for (QAPBarChartDataSet.Entry entry : getEntries()) {
            entries.add(entry);
        }
        return entries;
    }

    public String getBarShadowColor() {
        return barShadowColor;
    }

    public Float getHighlightAlpha() {
        return highlightAlpha;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public String[] getStackLabels() {
        return stackLabels;
    }

    public void setBarBorderColor(String barBorderColor) {
        this.barBorderColor = barBorderColor;
    }

    public void setBarBorderWidth(Float barBorderWidth) {
        this.barBorderWidth = barBorderWidth;
    }

    public void setBarShadowColor(String barShadowColor) {
        this.barShadowColor = barShadowColor;
    }

    public void setHighlightAlpha(Float highlightAlpha) {
        this.highlightAlpha = highlightAlpha;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setStackLabels(String[] stackLabels) {
        this.stackLabels = stackLabels;
    }

}
