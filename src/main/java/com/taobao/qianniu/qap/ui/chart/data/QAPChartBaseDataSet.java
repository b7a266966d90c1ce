/*
 * Holds dataset options common to every chart type, generic over the entry type T that subclasses
 * such as QAPBarChartDataSet supply. Colors arrive as strings. getIntColors and getIntValueColors
 * convert them to color ints on first use and cache the results, which QAPBarChartData then passes
 * to the library.
 */
package com.taobao.qianniu.qap.ui.chart.data;

import com.taobao.weex.utils.WXResourceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析dataset公用的对象
 */
public class QAPChartBaseDataSet<T> implements Serializable {
    public String label;
    public String color;
    public List<T> entries;
    /**
     * These primitive flags default to true, so options missing from the configuration mean
     * enabled.
     */
    public boolean highlightEnabled = true;
    public boolean drawValues = true;
    public boolean drawIcons = true;
    public float valueTextSize = 17f;
    public List<String> colors = null;
    public List<String> valueColors  = null;
    /**
     * Cache of colors converted to ints, filled by getIntColors. It is public, so it can also be
     * assigned directly.
     */
    public List<Integer> intColors;
    public List<Integer> intValueColors;

    public String getColor() {
        return color;
    }

    public List<String> getColors() {
        return colors;
    }

    public List<T> getEntries() {
        return entries;
    }

    public List<Integer> getIntColors() {
        // The cache is built only while it is null. Because setColors does not clear it, changing
        // colors after the first call has no effect on the result as long as the list stays
        // non-empty. For example, ["#FF0000","#00FF00"] becomes two ints in the same order.
        if(colors!=null && !colors.isEmpty()){
            if(intColors==null){
                intColors = new ArrayList<>(colors.size());
                for (String colorString : colors) {
                    intColors.add(WXResourceUtils.getColor(colorString));
                }
            }
        }else{
            // A null or empty colors list clears the cache and returns null, and the caller's null
            // check then skips setColors.
            intColors = null;
        }
        return intColors;
    }

    /**
     * Follows the same caching rules as getIntColors, applied to valueColors, which are the
     * per-value label text colors.
     */
    public List<Integer> getIntValueColors() {
        if(valueColors!=null && !valueColors.isEmpty()){
            if(intValueColors==null){
                intValueColors = new ArrayList<>(valueColors.size());
                for (String colorString : valueColors) {
                    intValueColors.add(WXResourceUtils.getColor(colorString));
                }
            }
        }else{
            intValueColors = null;
        }
        return intValueColors;
    }

    public String getLabel() {
        return label;
    }

    public List<String> getValueColors() {
        return valueColors;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public boolean isDrawIcons() {
        return drawIcons;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public void setDrawIcons(boolean drawIcons) {
        this.drawIcons = drawIcons;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void setEntries(List<T> entries) {
        this.entries = entries;
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValueColors(List<String> valueColors) {
        this.valueColors = valueColors;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }
}
