/*
 * Renders a line chart as a Weex component on a WXQAPLineChartView host, which the type bound
 * makes a BarLineChartBase subtype. The "data" value is parsed from JSON into line data and pushed
 * into the chart, while calls made before initialization are queued and replayed by
 * WXQAPChartBase. Axis, border and grid properties come from WXQAPBarLineChartBase.
 */
package com.taobao.qianniu.qap.ui.chart;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.data.LineData;
import com.taobao.qianniu.qap.ui.chart.data.QAPLineChartData;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;

@Component(lazyload = true)
public class WXQAPLineChart extends WXQAPBarLineChartBase<WXQAPLineChartView> {

    /**
     * Returns null for null input and for any parse or conversion failure, after logging it to the
     * Weex log and logcat.
     */
    private LineData parseDataSet(String data) {
        if (data == null) {
            return null;
        } else {
            try {
                return JSON.parseObject(data, QAPLineChartData.class).toLineData();
            } catch (Exception e) {
                WXLogUtils.e("WXQAPLineChart","Parse LineChart data failed,data: "+data+",exception message:"+e.getMessage());
                Log.e("WXQAPLineChart", "", e);
                return null;
            }
        }
    }

    public WXQAPLineChart(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @JSMethod
    @Override
    @WXComponentProp(name = "data")
    public void setData(String data) {
        // Queues the call in the base class when no host view exists yet, and the block below is
        // then skipped.
        super.setData(data);
        if (getHostView() != null) {
            LineData lineData = parseDataSet(data);
            // Clears when the new data is missing or empty, or when it replaces existing data;
            // unlike the bar chart, no bar fitting or x-axis label settings are applied.
            if (lineData == null || lineData.getEntryCount() == 0 || getHostView().getData() != null) {
                getHostView().clear();
            }
            getHostView().setData(lineData);
            getHostView().notifyDataSetChanged();
        }
    }

    @Override
    public WXQAPLineChartView initComponentHostView(Context context) {
        WXQAPLineChartView chart = new WXQAPLineChartView(context);
        chart.getDescription().setEnabled(false);
        return chart;
    }

}
