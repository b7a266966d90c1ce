/*
 * Converts the shared chart description into an MPAndroidChart RadarData. toRadarData gets
 * RadarEntry lists from each QAPRadarChartDataSet, drops sets with none, and applies color, fill
 * and line width only where they were supplied before adding the set; chart-wide value and
 * highlight options come last so they reach every added set.
 */
package com.taobao.qianniu.qap.ui.chart.data;

import android.text.TextUtils;

import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.List;

public class QAPRadarChartData extends QAPChartData<QAPRadarChartDataSet> {

    public RadarData toRadarData() {
        RadarData radarData = new RadarData();
        List<QAPRadarChartDataSet> qapRadarChartDataSets = getDataSets();
        for (QAPRadarChartDataSet qapRadarChartDataSet : qapRadarChartDataSets) {
            List<RadarEntry> entries = qapRadarChartDataSet.getRadarEntries();
            // A null or empty list, as getRadarEntries returns for a set without entries, is
            // logged and the set skipped; the result can end up with no sets.
            if (entries == null || entries.isEmpty()) {
                WXLogUtils.e("DataSet entries is null or empty!");
                continue;
            }
            RadarDataSet radarDataSet = new RadarDataSet(entries, qapRadarChartDataSet.getLabel());
            if (!TextUtils.isEmpty(qapRadarChartDataSet.getColor())) {
                radarDataSet.setColor(WXResourceUtils.getColor(qapRadarChartDataSet.getColor()));
            }
            // drawFilled is read as a boolean string; a null or empty string leaves fill drawing
            // at the library default.
            if (!TextUtils.isEmpty(qapRadarChartDataSet.getDrawFilled())) {
                radarDataSet.setDrawFilled(WXUtils.getBoolean(qapRadarChartDataSet.getDrawFilled(), false));
            }
            if (!TextUtils.isEmpty(qapRadarChartDataSet.getFillColor())) {
                radarDataSet.setFillColor(WXResourceUtils.getColor(qapRadarChartDataSet.getFillColor()));
            }
            if (qapRadarChartDataSet.getFillAlpha() != null) {
                // The fraction is scaled to 0 to 255 and truncated, so 0.33 gives 84 (from 84.15);
                // 0.33 is also the fallback handed to WXUtils.getFloat.
                radarDataSet.setFillAlpha((int) (WXUtils.getFloat(qapRadarChartDataSet.getFillAlpha(), 0.33F) * 255F));
            }
            if (qapRadarChartDataSet.getLineWidth() != null) {
                radarDataSet.setLineWidth(qapRadarChartDataSet.getLineWidth());
            }
            radarData.addDataSet(radarDataSet);
        }
        if (!TextUtils.isEmpty(getDrawValues())) {
            radarData.setDrawValues(WXUtils.getBoolean(getDrawValues(), true));
        }
        if (!TextUtils.isEmpty(getHighlightEnabled())) {
            radarData.setHighlightEnabled(WXUtils.getBoolean(getHighlightEnabled(), false));
        }
        if (!TextUtils.isEmpty(getValueTextColor())) {
            radarData.setValueTextColor(WXResourceUtils.getColor(getValueTextColor()));
        }
        if (getValueTextSize() != null) {
            radarData.setValueTextSize(getValueTextSize());
        }
        return radarData;
    }

}
