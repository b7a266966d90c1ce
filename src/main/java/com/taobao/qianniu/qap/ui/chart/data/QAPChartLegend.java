/*
 * Holds legend options parsed from configuration and applies them to a library Legend through
 * fillLegend. Each option is nullable or a string, and fillLegend sets only the ones that are
 * present, so the others keep the Legend's defaults.
 */
package com.taobao.qianniu.qap.ui.chart.data;

import android.text.TextUtils;

import com.github.mikephil.charting.components.Legend;
import com.taobao.weex.utils.WXResourceUtils;

import java.io.Serializable;

/**
 * 解析图例的对象，最终配置到Chart上
 */
public class QAPChartLegend implements Serializable {
    public Boolean enabled;
    /**
     * Alignment, orientation and direction are names of the library's Legend enum constants,
     * resolved with valueOf in fillLegend.
     */
    public String horizontalAlignment;
    public String verticalAlignment;
    public String orientation;
    public String direction;
    public String textColor;
    public Float textSize;
    public Boolean drawInside;

    public String getDirection() {
        return direction;
    }

    public Boolean getDrawInside() {
        return drawInside;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getTextColor() {
        return textColor;
    }

    public Float getTextSize() {
        return textSize;
    }

    public String getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setDrawInside(Boolean drawInside) {
        this.drawInside = drawInside;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setHorizontalAlignment(String horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(Float textSize) {
        this.textSize = textSize;
    }

    public void setVerticalAlignment(String verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    /**
     * 解析图例，填充图例的效果
     */
    public void fillLegend(Legend legend){
        // Checks and applies the options one at a time. If one valueOf call throws, the options
        // after it are not applied.
        if (getEnabled() != null) {
            legend.setEnabled(getEnabled());
        }
        // The value is upper-cased before valueOf, so "center" resolves to CENTER. A name that
        // matches no constant makes valueOf throw IllegalArgumentException, which nothing here
        // catches.
        if (!TextUtils.isEmpty(getHorizontalAlignment())) {
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.valueOf(getHorizontalAlignment().toUpperCase()));
        }
        if (!TextUtils.isEmpty(getVerticalAlignment())) {
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.valueOf(getVerticalAlignment().toUpperCase()));
        }
        if (!TextUtils.isEmpty(getOrientation())) {
            legend.setOrientation(Legend.LegendOrientation.valueOf(getOrientation().toUpperCase()));
        }
        // Unlike the options above, direction is not upper-cased, so it must match the constant
        // name exactly, for example "LEFT_TO_RIGHT". The input "left_to_right" would throw.
        if (!TextUtils.isEmpty(getDirection())) {
            legend.setDirection(Legend.LegendDirection.valueOf(getDirection()));
        }
        if (!TextUtils.isEmpty(getTextColor())) {
            legend.setTextColor(WXResourceUtils.getColor(getTextColor()));
        }
        if(getTextSize()!=null){
            legend.setTextSize(getTextSize());
        }
        // Null leaves the legend's inside-or-outside placement as it was.
        if (getDrawInside() != null) {
            legend.setDrawInside(getDrawInside());
        }
    }
}
