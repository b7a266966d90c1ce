/*
 * Holds the options for one line series as the chart front end supplies them, for
 * QAPLineChartData.toLineData to read. Points are MPAndroidChart Entry objects kept as they are,
 * while every style option is nullable: switches and colors are strings and sizes are boxed
 * Floats, so null or empty marks an option as unset and the library default stays.
 */
package com.taobao.qianniu.qap.ui.chart.data;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class QAPLineChartDataSet extends QAPChartBaseDataSet<Entry> {

    /**
     * The fields are public as well as having accessors, so a value set either way lands in the
     * same storage.
     */
    public String fillColor;
    public String drawFilled;
    /**
     * Fraction of full opacity, multiplied by 255 when converted.
     */
    public Float fillAlpha;
    /**
     * Switch such as "true" or "false", read with WXUtils.getBoolean; an empty string counts as
     * unset.
     */
    public String drawCircles;
    public String circleColor;
    public Float circleRadius;
    public String drawCircleHole;
    public String circleHoleColor;
    public Float circleHoleRadius;
    /**
     * Name of a LineDataSet.Mode constant in any letter case.
     */
    public String mode;
    public Float lineWidth;
    public String drawHighlightIndicators;

    /**
     * Returns the inherited entries list itself, which toLineData passes straight to the
     * LineDataSet without conversion.
     */
    @Override
    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public void setEntries(List<Entry> entries) {
        this.entries = entries;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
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

    public String getDrawCircles() {
        return drawCircles;
    }

    public void setDrawCircles(String drawCircles) {
        this.drawCircles = drawCircles;
    }

    public String getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(String circleColor) {
        this.circleColor = circleColor;
    }

    public Float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(Float circleRadius) {
        this.circleRadius = circleRadius;
    }

    public String getDrawCircleHole() {
        return drawCircleHole;
    }

    public void setDrawCircleHole(String drawCircleHole) {
        this.drawCircleHole = drawCircleHole;
    }

    public String getCircleHoleColor() {
        return circleHoleColor;
    }

    public void setCircleHoleColor(String circleHoleColor) {
        this.circleHoleColor = circleHoleColor;
    }

    public Float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(Float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public Float getCircleHoleRadius() {
        return circleHoleRadius;
    }

    public void setCircleHoleRadius(Float circleHoleRadius) {
        this.circleHoleRadius = circleHoleRadius;
    }

    public String getDrawHighlightIndicators() {
        return drawHighlightIndicators;
    }

    public void setDrawHighlightIndicators(String drawHighlightIndicators) {
        this.drawHighlightIndicators = drawHighlightIndicators;
    }
}
