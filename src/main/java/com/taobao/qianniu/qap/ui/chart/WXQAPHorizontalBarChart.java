/*
 * Provides the bar chart component with a horizontal host view; data parsing, bar properties and
 * lazy-call replay are all inherited from WXQAPBarChart, and only the created view differs.
 */
package com.taobao.qianniu.qap.ui.chart;

import android.content.Context;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

@Component(lazyload = true)
public class WXQAPHorizontalBarChart extends WXQAPBarChart<HorizontalBarChart> {

    public WXQAPHorizontalBarChart(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public HorizontalBarChart initComponentHostView(Context context) {
        HorizontalBarChart chart = new HorizontalBarChart(context);
        chart.getDescription().setEnabled(false);
        return chart;
    }
}
