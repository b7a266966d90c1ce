/*
 * Wraps a radar chart as a lazily loaded Weex component, in the same way as the pie component.
 * JSON data is parsed into radar data and pushed into the host RadarChart, and web-related
 * properties are mapped onto its setters. Other keys fall through to the shared pie/radar base,
 * and the host view is created with its description label disabled.
 */
package com.taobao.qianniu.qap.ui.chart;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.RadarData;
import com.taobao.qianniu.qap.ui.chart.data.QAPRadarChartData;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

@Component(lazyload = true)
public class WXQAPRadarChart extends WXQAPPieRadarChatBase<RadarChart> {

    public WXQAPRadarChart(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Null input, or any exception while parsing or converting, yields null; the error goes to
     * both the Weex log and the Android log.
     */
    private RadarData parseDataSet(String data) {
        if (data == null) {
            return null;
        }
        try {
            QAPRadarChartData radarChartData = JSON.parseObject(data, QAPRadarChartData.class);
            return radarChartData.toRadarData();
        } catch (Exception e) {
            WXLogUtils.e("WXQAPRadarChart", "Parse RadarChart data failed,data: " + data + ",exception message:" + e.getMessage());
            Log.e("WXQAPRadarChart", "", e);
        }
        return null;
    }

    @JSMethod
    @WXComponentProp(name = "data")
    @Override
    public void setData(String data) {
        // The base receives the string first; the host chart is only touched when it already
        // exists.
        super.setData(data);
        if (getHostView() != null) {
            RadarData radarData = parseDataSet(data);
            // Clearing on null, empty, or replaced data means a failed parse leaves an empty chart
            // instead of the previous web.
            if (null == radarData || radarData.getEntryCount() == 0 || getHostView().getData() != null) {
                getHostView().clear();
            }

            getHostView().setData(radarData);
            getHostView().notifyDataSetChanged();
        }
    }

    @Override
    public boolean setProperty(String key, Object param) {
        switch (key) {
            case "drawWeb":
                getHostView().setDrawWeb(WXUtils.getBoolean(param, true));
                return true;
            case "webLineWidth":
                // Line widths fall back to 1.0 when the value cannot be read as a float.
                getHostView().setWebLineWidth(WXUtils.getFloat(param, 1.0f));
                return true;
            case "webColor":
                getHostView().setWebColor(WXResourceUtils.getColor(String.valueOf(param)));
                return true;
            case "webLineWidthInner":
                getHostView().setWebLineWidthInner(WXUtils.getFloat(param, 1.0f));
                return true;
            case "webColorInner":
                getHostView().setWebColorInner(WXResourceUtils.getColor(String.valueOf(param)));
                return true;
            case "webAlpha":
                // The value is scaled from a fraction to the 0–255 range and truncated, so 0.5
                // gives 127; an unreadable value uses the fallback 1.33, giving 339.
                getHostView().setWebAlpha((int) (WXUtils.getFloat(param, 1.33f) * 255));
                return true;
            default:
                return super.setProperty(key, param);
        }
    }

    @Override
    public RadarChart initComponentHostView(Context context) {
        RadarChart radarChartRaw = new RadarChart(context);
        final Description description = radarChartRaw.getDescription();
        description.setEnabled(false);
        return radarChartRaw;
    }
}
