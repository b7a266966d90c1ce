/*
 * Renders a bar chart as a Weex component backed by an MPAndroidChart BarChart. A "data" value,
 * whether set as a property or called from script, is parsed from JSON into bar data and pushed
 * into the chart. Before the host view exists, the base class queues the call and replays it from
 * onHostViewInitialized. Three bar-only properties are handled here, and every other key falls
 * through to the shared bar/line and chart bases.
 */
package com.taobao.qianniu.qap.ui.chart;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.taobao.qianniu.qap.ui.chart.data.QAPBarChartData;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXUtils;

@Component(lazyload = true)
public class WXQAPBarChart<T extends BarChart> extends WXQAPBarLineChartBase<BarChart> {

    /**
     * Returns null for null input and for any parse or conversion failure, after logging the
     * failure to both the Weex log and logcat, so callers must treat null as no data.
     */
    private BarData parseDataSet(String data) {
        if (data == null) {
            return null;
        } else {
            try {
                return JSON.parseObject(data, QAPBarChartData.class).toBarData();
            } catch (Exception e) {
                WXLogUtils.e("WXQAPBarChart","Parse BarChart data failed,data: "+data+",exception message:"+e.getMessage());
                Log.e("WXQAPBarChart", "Parse BarChart data failed:", e);
                return null;
            }
        }
    }

    public WXQAPBarChart(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @JSMethod
    @Override
    @WXComponentProp(name = "data")
    public void setData(String data) {
        // When the host view is not yet created, the base version queues this call and the block
        // below is skipped; the replay later calls this method again with the view present.
        super.setData(data);
        if (getHostView() != null) {
            BarData barData = parseDataSet(data);
            // Clears when the new data is missing or empty, or when it replaces data the chart
            // already holds; only a first non-empty load skips the clear, and a failed parse
            // leaves the chart empty.
            if (barData == null || barData.getEntryCount() == 0 || getHostView().getData() != null) {
                getHostView().clear();
            }
            getHostView().setFitBars(true);
            // With granularity 1 and one label per entry, a set of 5 bars asks for 5 x-axis labels
            // spaced at least one unit apart.
            getHostView().getXAxis().setGranularity(1f);
            if (barData != null) {
                getHostView().getXAxis().setLabelCount(barData.getEntryCount());
            }
            getHostView().setData(barData);
            getHostView().notifyDataSetChanged();
        }
    }

    @Override
    public boolean setProperty(String key, Object param) {
        // Returns true for the three keys applied here; other keys, including "data", go to the
        // base classes, whose "data" case calls this class's setData through dynamic dispatch.
        switch (key) {
            case "drawValueAboveBar":
                getHostView().setDrawValueAboveBar(WXUtils.getBoolean(param, true));
                return true;
            case "drawBarShadow":
                getHostView().setDrawBarShadow(WXUtils.getBoolean(param, true));
                return true;
            case "fitBars":
                getHostView().setFitBars(WXUtils.getBoolean(param, true));
                return true;
            default:
                return super.setProperty(key, param);
        }
    }

    @Override
    public BarChart initComponentHostView(Context context) {
        BarChart chart = new BarChart(context);
        chart.getDescription().setEnabled(false);
        return chart;
    }

    @Override
    public void onHostViewInitialized(BarChart view) {
        super.onHostViewInitialized(view);
    }
}
