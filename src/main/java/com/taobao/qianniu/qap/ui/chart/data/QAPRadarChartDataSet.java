/*
 * Holds one radar series as plain values plus fill and line options that QAPRadarChartData reads.
 * getRadarEntries wraps each value in a RadarEntry in list order; options stay null until
 * supplied, which leaves the library default.
 */
package com.taobao.qianniu.qap.ui.chart.data;

import com.github.mikephil.charting.data.RadarEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QAPRadarChartDataSet extends QAPChartBaseDataSet<QAPRadarChartDataSet.Entry> {

    public String fillColor;
    public String drawFilled;
    /**
     * Fraction of full opacity, scaled by 255 in toRadarData.
     */
    public Float fillAlpha;
    public Float lineWidth;

    /**
     * Carries only a value, so a point's place in the list is all that links it to its position on
     * the chart.
     */
    public static class Entry implements Serializable {
        public float value;

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }
    }

    /**
     * Returns null rather than an empty list when entries are null or empty; values 2 and 4 give
     * RadarEntry(2) then RadarEntry(4), in a new list on each call.
     */
    public List<RadarEntry> getRadarEntries() {
        List<RadarEntry> radarEntries = null;
        if (entries != null && !entries.isEmpty()) {
            radarEntries = new ArrayList<>(entries.size());
            for (Entry entry : entries) {
                radarEntries.add(new RadarEntry(entry.getValue()));
            }
        }
        return radarEntries;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public String getColor() {
        return color;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public String getFillColor() {
        return fillColor;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public String getDrawFilled() {
        return drawFilled;
    }

    public void setDrawFilled(String drawFilled) {
        this.drawFilled = drawFilled;
    }

    public Float getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(Float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public Float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(Float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
