/*
 * Adds the properties shared by charts with left and right Y axes, borders and a grid background
 * to the common chart component. setProperty matches each key and writes it straight to the host
 * view, passing unknown keys on to WXQAPChartBase. Axis properties arrive as JSON text that is
 * parsed into an axis description and copied onto the chosen axis.
 */
package com.taobao.qianniu.qap.ui.chart;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.taobao.qianniu.qap.ui.chart.data.QAPChartYAxis;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

public abstract class WXQAPBarLineChartBase<T extends BarLineChartBase<?>> extends WXQAPChartBase<T> {


    /**
     * A parse or fill failure is only logged, so a bad value leaves the axis as it was while
     * setProperty still reports the key as handled.
     */
    private void setYAxis(String data, boolean isLeftAxis) {
        try {
            QAPChartYAxis yAxis = JSON.parseObject(data, QAPChartYAxis.class);
            yAxis.fillYAxis(isLeftAxis ? getHostView().getAxisLeft() : getHostView().getAxisRight());
        } catch (Exception e) {
            WXLogUtils.e("LineChart.setYAxis() parse data failed :" + data + " , error:" + e.getMessage());
        }
    }

    public WXQAPBarLineChartBase(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public WXQAPBarLineChartBase(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public boolean setProperty(String key, Object param) {
        switch (key) {
            case "dragEnabled":
                getHostView().setDragEnabled(WXUtils.getBoolean(param, true));
                return true;
            case "scaleEnabled":
                getHostView().setScaleEnabled(WXUtils.getBoolean(param, true));
                return true;
            case "drawBorders":
                getHostView().setDrawBorders(WXUtils.getBoolean(param, true));
                return true;
            case "borderColor":
                getHostView().setBorderColor(WXResourceUtils.getColor(String.valueOf(param)));
                return true;
            case "borderWidth":
                getHostView().setBorderWidth(WXUtils.getFloat(String.valueOf(param)));
                return true;
            case "drawGridBackground":
                getHostView().setDrawGridBackground(WXUtils.getBoolean(param, true));
                return true;
            case "gridBackgroundColor":
                getHostView().setGridBackgroundColor(WXResourceUtils.getColor(String.valueOf(param)));
                return true;
            case "maxVisibleValueCount":
                getHostView().setMaxVisibleValueCount(WXUtils.getInt(param));
                return true;
            // Both axis keys share one parser, and the flag picks getAxisLeft or getAxisRight as
            // the target.
            case "leftAxis":
                setYAxis(String.valueOf(param),true);
                return true;
            case "rightAxis":
                setYAxis(String.valueOf(param),false);
                return true;

            default:
                return super.setProperty(key, param);
        }
    }
}
