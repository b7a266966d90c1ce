/*
 * Converts the shared chart description held by QAPChartData into an MPAndroidChart LineData.
 * toLineData walks each QAPLineChartDataSet, builds a LineDataSet from its Entry list and label,
 * and copies across only the styling fields that were actually supplied, so anything left null or
 * empty keeps the library default. Chart-wide value settings from the parent class are applied
 * once every set has been added.
 */
package com.taobao.qianniu.qap.ui.chart.data;

import android.text.TextUtils;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.List;

public class QAPLineChartData extends QAPChartData<QAPLineChartDataSet> {

    /**
     * Data sets keep their input order; a set whose entries are null or empty is logged and
     * skipped, so the result may hold fewer sets than the input, or none at all.
     */
    public LineData toLineData() {
        LineData lineData = new LineData();
        List<QAPLineChartDataSet> qapLineChartDataSets = getDataSets();
        for (QAPLineChartDataSet qapLineChartDataSet : qapLineChartDataSets) {
            List<Entry> entries = qapLineChartDataSet.getEntries();
            if (entries == null || entries.isEmpty()) {
                WXLogUtils.e("DataSet entries is null or empty!");
                continue;
            }
            LineDataSet lineDataSet = new LineDataSet(entries, qapLineChartDataSet.getLabel());
            // Colors are strings resolved by WXResourceUtils.getColor; the emptiness test means an
            // unset color leaves the library's own color in place.
            if (!TextUtils.isEmpty(qapLineChartDataSet.getColor())) {
                lineDataSet.setColor(WXResourceUtils.getColor(qapLineChartDataSet.getColor()));
            }
            if (qapLineChartDataSet.getCircleRadius() != null) {
                lineDataSet.setCircleRadius(WXUtils.getFloat(qapLineChartDataSet.getCircleRadius()));
            }
            if (!TextUtils.isEmpty(qapLineChartDataSet.getCircleColor())) {
                lineDataSet.setCircleColor(WXResourceUtils.getColor(qapLineChartDataSet.getCircleColor()));
            }
            if (qapLineChartDataSet.getCircleHoleRadius() != null) {
                lineDataSet.setCircleHoleRadius(WXUtils.getFloat(qapLineChartDataSet.getCircleHoleRadius()));
            }
            if (!TextUtils.isEmpty(qapLineChartDataSet.getCircleHoleColor())) {
                lineDataSet.setCircleColorHole(WXResourceUtils.getColor(qapLineChartDataSet.getCircleHoleColor()));
            }
            if (!TextUtils.isEmpty(qapLineChartDataSet.getDrawCircles())) {
                lineDataSet.setDrawCircles(WXUtils.getBoolean(qapLineChartDataSet.getDrawCircles(), true));
            }
            if (!TextUtils.isEmpty(qapLineChartDataSet.getDrawCircleHole())) {
                lineDataSet.setDrawCircleHole(WXUtils.getBoolean(qapLineChartDataSet.getDrawCircleHole(), false));
            }
            if (!TextUtils.isEmpty(qapLineChartDataSet.getDrawFilled())) {
                lineDataSet.setDrawFilled(WXUtils.getBoolean(qapLineChartDataSet.getDrawFilled(), false));
            }
            if (!TextUtils.isEmpty(qapLineChartDataSet.getFillColor())) {
                lineDataSet.setFillColor(WXResourceUtils.getColor(qapLineChartDataSet.getFillColor()));
            }
            if (!TextUtils.isEmpty(qapLineChartDataSet.getDrawHighlightIndicators())) {
                lineDataSet.setDrawHighlightIndicators(WXUtils.getBoolean(qapLineChartDataSet.getDrawHighlightIndicators(), true));
            }
            if (qapLineChartDataSet.getFillAlpha() != null) {
                // fillAlpha is a fraction scaled to the 0 to 255 range the library takes and
                // truncated by the cast, so 0.5 becomes 127 and 1 becomes 255; 0.33 is only the
                // fallback handed to WXUtils.getFloat.
                lineDataSet.setFillAlpha((int) (WXUtils.getFloat(qapLineChartDataSet.getFillAlpha(), 0.33F) * 255F));
            }
            // The mode name is upper-cased before Enum.valueOf, so "cubic_bezier" selects
            // CUBIC_BEZIER; an unknown name throws, is caught and logged, and the set keeps its
            // current mode.
            if (!TextUtils.isEmpty(qapLineChartDataSet.getMode())) {
                LineDataSet.Mode mode = null;
                String rawMode = qapLineChartDataSet.getMode();
                try {
                    mode = LineDataSet.Mode.valueOf(rawMode.toUpperCase());
                } catch (Exception e) {
                    WXLogUtils.e("QAPLineChartData", "Invalid LineChart mode: " + rawMode);
                }
                if (mode != null) {
                    lineDataSet.setMode(mode);
                }
            }
            if (qapLineChartDataSet.getLineWidth() != null) {
                lineDataSet.setLineWidth(qapLineChartDataSet.getLineWidth());
            }
            lineData.addDataSet(lineDataSet);
        }
        // These chart-wide settings run after the loop because LineData applies them to the sets
        // it already holds; set before addDataSet, sets added later would not get them.
        if (!TextUtils.isEmpty(getDrawValues())) {
            lineData.setDrawValues(WXUtils.getBoolean(getDrawValues(), true));
        }
        if (!TextUtils.isEmpty(getValueTextColor())) {
            lineData.setValueTextColor(WXResourceUtils.getColor(getValueTextColor()));
        }
        if (getValueTextSize() != null) {
            lineData.setValueTextSize(getValueTextSize());
        }
        return lineData;
    }

}
