/*
 * Turns a parsed bar-chart description into a BarData object for the charting library. toBarData
 * walks each QAPBarChartDataSet in the inherited dataSets list and builds one BarDataSet per set
 * that has entries, copying only the styling values that were supplied. It then applies this
 * object's chart-wide bar width and value-text settings, along with those of its QAPChartData
 * parent. Any value left unset keeps the library's default.
 */
package com.taobao.qianniu.qap.ui.chart.data;

import android.text.TextUtils;

import c.w.a0.a.k.a.a_2;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.List;

public class QAPBarChartData extends QAPChartData<QAPBarChartDataSet> {

    /**
     * Width of each bar. Null leaves BarData's default width in place.
     */
    public Float barWidth;

    public Float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(Float barWidth) {
        this.barWidth = barWidth;
    }

    public BarData toBarData() {
        BarData barData = new BarData();
        // dataSets must be non-null before this is called, because the loop dereferences it
        // directly.
        for (QAPBarChartDataSet source : getDataSets()) {
            List<BarEntry> entries = source.getBarEntries();
            // getBarEntries returns an empty list rather than null when no entries were parsed.
            // Sets without entries are logged and skipped, so BarData only receives sets that have
            // bars.
            if (entries == null || entries.isEmpty()) {
                WXLogUtils.e("DataSet entries is null or empty!");
                continue;
            }
            BarDataSet barDataSet = new BarDataSet(entries,source.getLabel());
            if(!TextUtils.isEmpty(source.getColor())){
                barDataSet.setColor(WXResourceUtils.getColor(source.getColor()));
            }
            if (!TextUtils.isEmpty(source.getBarBorderColor())) {
                barDataSet.setBarBorderColor(WXResourceUtils.getColor(source.getBarBorderColor()));
            }
            barDataSet.setHighlightEnabled(source.isHighlightEnabled());
            if (!TextUtils.isEmpty(source.getHighlightColor())) {
                barDataSet.setHighLightColor(WXResourceUtils.getColor(source.getHighlightColor()));
            }
            if (source.getHighlightAlpha() != null) {
                barDataSet.setHighLightAlpha(a_2.a(source.getHighlightAlpha()));
            }
            if (source.getBarBorderWidth() != null) {
                barDataSet.setBarBorderWidth(source.getBarBorderWidth());
            }
            // Runs after setColor, so a non-empty colors list replaces the single color set above.
            // For example, color "#000000" with colors ["#FF0000","#00FF00"] gives bars in red and
            // green.
            if (source.getIntColors()!=null){
                barDataSet.setColors(source.getIntColors());
            }
            if (source.getIntValueColors()!=null){
                barDataSet.setValueTextColors(source.getIntValueColors());
            }
            barData.addDataSet(barDataSet);
        }
        // These chart-wide calls come after every set has been added, because BarData pushes value
        // text color and size onto the sets it already holds. A valueTextColor here therefore
        // overrides per-set valueColors.
        if (getBarWidth() != null) {
            barData.setBarWidth(getBarWidth());
        }
        if(!TextUtils.isEmpty(getValueTextColor())) {
            barData.setValueTextColor(WXResourceUtils.getColor(getValueTextColor()));
        }
        if(getValueTextSize() != null){
            barData.setValueTextSize(getValueTextSize());
        }
        // drawValues is held as a string and parsed with WXUtils.getBoolean, with true as the
        // fallback, so "false" turns value labels off. A null or empty string leaves the library
        // default untouched.
        if (!TextUtils.isEmpty(getDrawValues())) {
            barData.setDrawValues(WXUtils.getBoolean(getDrawValues(), true));
        }
        return barData;
    }

}
