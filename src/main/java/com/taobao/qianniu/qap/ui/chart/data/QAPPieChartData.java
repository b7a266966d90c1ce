/*
 * Converts the shared chart description into an MPAndroidChart PieData. toPieData asks each
 * QAPPieChartDataSet for PieEntry objects built from its own entries, skips sets that yield none,
 * styles the rest only with options that were supplied, and then applies the chart-wide value and
 * highlight settings to everything added.
 */
package com.taobao.qianniu.qap.ui.chart.data;

import android.text.TextUtils;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.List;

public class QAPPieChartData extends QAPChartData<QAPPieChartDataSet> {

    public PieData toPieData() {
        PieData pieData = new PieData();
        List<QAPPieChartDataSet> qapPieChartDataSets = getDataSets();
        for (QAPPieChartDataSet qapPieChartDataSet : qapPieChartDataSets) {
            List<PieEntry> entries = qapPieChartDataSet.getPieEntries();
            if (entries == null || entries.isEmpty()) {
                WXLogUtils.e("DataSet entries is null or empty!");
                continue;
            }
            PieDataSet pieDataSet = new PieDataSet(entries, qapPieChartDataSet.getLabel());
            // setColors below replaces the color list this setColor writes, so when both a single
            // color and a color list are supplied the list wins.
            if (!TextUtils.isEmpty(qapPieChartDataSet.getColor())) {
                pieDataSet.setColor(WXResourceUtils.getColor(qapPieChartDataSet.getColor()));
            }
            // Repeats the label already given to the constructor, and only when it is non-empty.
            if (!TextUtils.isEmpty(qapPieChartDataSet.getLabel())) {
                pieDataSet.setLabel(qapPieChartDataSet.getLabel());
            }
            if (qapPieChartDataSet.getIntColors() != null) {
                pieDataSet.setColors(qapPieChartDataSet.getIntColors());
            }
            if (qapPieChartDataSet.getSelectionShift() != null) {
                // 18.0 is only the fallback handed to WXUtils.getFloat.
                pieDataSet.setSelectionShift(WXUtils.getFloat(qapPieChartDataSet.getSelectionShift(), 18.0F));
            }
            if (qapPieChartDataSet.getSliceSpace() != null) {
                pieDataSet.setSliceSpace(qapPieChartDataSet.getSliceSpace());
            }
            pieData.addDataSet(pieDataSet);
        }
        // Runs after the loop so the settings reach every set already added to the PieData.
        if (!TextUtils.isEmpty(getDrawValues())) {
            pieData.setDrawValues(WXUtils.getBoolean(getDrawValues(), true));
        }
        if (!TextUtils.isEmpty(getHighlightEnabled())) {
            pieData.setHighlightEnabled(WXUtils.getBoolean(getHighlightEnabled(), false));
        }
        if (!TextUtils.isEmpty(getValueTextColor())) {
            pieData.setValueTextColor(WXResourceUtils.getColor(getValueTextColor()));
        }
        if (getValueTextSize() != null) {
            pieData.setValueTextSize(getValueTextSize());
        }
        return pieData;
    }

}
