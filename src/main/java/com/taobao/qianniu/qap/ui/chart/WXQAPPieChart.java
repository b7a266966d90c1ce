/*
 * Exposes a pie chart as a lazily loaded Weex component. A JSON data string is parsed into pie
 * data and pushed into the host PieChart, while named properties are mapped onto its display
 * setters. Keys it does not know fall through to the shared pie/radar base. The host view is
 * created with its description label turned off.
 */
package com.taobao.qianniu.qap.ui.chart;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.taobao.qianniu.qap.ui.chart.data.QAPPieChartData;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import common.widget.chart.axis.kit.util.AlphaHelper;

@Component(lazyload = true)
public class WXQAPPieChart extends WXQAPPieRadarChatBase<PieChart> {
    private static final String TAG = "WXQAPPieChart";

    public WXQAPPieChart(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Returns null for null input and also when parsing or conversion throws. The failure is
     * written both to the Weex log and to the Android log with its stack trace, so callers only
     * ever see null.
     */
    public PieData parseDataSet(String data) {

        if (data == null) {
            return null;
        }
        try {
            QAPPieChartData pieChartData = JSON.parseObject(data, QAPPieChartData.class);
            return pieChartData.toPieData();
        } catch (Exception e) {
            WXLogUtils.e(TAG, "Parse PieChart data failed,data: " + data + ",exception message:" + e.getMessage());
            Log.e(TAG, "Parse PieChart data failed:", e);
        }
        return null;
    }

    @JSMethod
    @WXComponentProp(name = "data")
    @Override
    public void setData(String data) {
        // The string goes to the base first; the chart itself is updated here only when a host
        // view already exists.
        super.setData(data);
        if (getHostView() != null) {
            PieData pieData = parseDataSet(data);
            // Old content is cleared whenever the new data is missing, has no entries, or the
            // chart already shows data, so a null or empty result leaves the chart blank rather
            // than keeping stale slices.
            if (null == pieData || pieData.getEntryCount() == 0 || getHostView().getData() != null) {
                getHostView().clear();
            }

            getHostView().setData(pieData);
            // notifyDataSetChanged makes the chart recompute its layout from the data just set.
            getHostView().notifyDataSetChanged();
        }
    }


    @Override
    public boolean setProperty(String key, Object param) {
        // Each handled key returns true. Boolean keys fall back to true when the value cannot be
        // read, and colors are parsed from the value's string form.
        switch (key) {
            case "usePercentValues":
                getHostView().setUsePercentValues(WXUtils.getBoolean(param, true));
                return true;
            case "drawCenterText":
                getHostView().setDrawCenterText(WXUtils.getBoolean(param, true));
                return true;
            case "centerText":
                getHostView().setCenterText(String.valueOf(param));
                return true;
            case "centerTextColor":
                getHostView().setCenterTextColor(WXResourceUtils.getColor(String.valueOf(param)));
                return true;
            case "centerTextSize":
                getHostView().setCenterTextSize(WXUtils.getFloat(param));
                return true;
            case "drawHoleEnabled":
                getHostView().setDrawHoleEnabled(WXUtils.getBoolean(param, true));
                return true;
            case "holeColor":
                getHostView().setHoleColor(WXResourceUtils.getColor(String.valueOf(param)));
                return true;
            case "holeRadius":
                getHostView().setHoleRadius(WXUtils.getFloat(param));
                return true;
            case "transparentCircleRadius":
                getHostView().setTransparentCircleRadius(WXUtils.getFloat(param));
                return true;
            case "transparentCircleColor":
                getHostView().setTransparentCircleColor(WXResourceUtils.getColor(String.valueOf(param)));
                return true;
            case "transparentCircleAlpha":
                // The float given is converted by AlphaHelper before it is used as the circle's
                // alpha.
                getHostView().setTransparentCircleAlpha(AlphaHelper.toAlpha(WXUtils.getFloat(param)));
                return true;

            case "drawEntryLabels":
                getHostView().setDrawEntryLabels(WXUtils.getBoolean(param, true));
                return true;
            case "entryLabelColor":
                getHostView().setEntryLabelColor(WXResourceUtils.getColor(String.valueOf(param)));
                return true;
            case "entryLabelTextSize":
                getHostView().setEntryLabelTextSize(WXUtils.getFloat(param));
                return true;
            default:
                return super.setProperty(key, param);
        }
    }

    @Override
    public PieChart initComponentHostView(Context context) {
        // Disabling the description stops the library's default description label from being drawn
        // on the pie.
        PieChart pieChart = new PieChart(context);
        final Description description = pieChart.getDescription();
        description.setEnabled(false);
        return pieChart;
    }
}
