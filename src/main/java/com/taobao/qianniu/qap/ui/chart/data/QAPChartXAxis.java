/*
 * Adds X-axis options to the shared axis settings and applies them with fillXAxis, which runs the
 * shared fillAxis first. When labels are given, fillXAxis installs a formatter that maps each axis
 * value to the label whose index range contains it; otherwise it clears the formatter.
 * labelInterval is applied only when the axis has forced labels enabled and is a
 * ForcedIntervalXAxis, and is ignored in every other case.
 */
package com.taobao.qianniu.qap.ui.chart.data;

import android.text.TextUtils;

import c.w.a0.a.k.a.ForcedIntervalXAxis;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * 解析XAxis的对象,对应的是 MPAndroidChart 的XAxis
 */
public class QAPChartXAxis extends QAPChartBaseAxis {

    public String position;
    /**
     * Label i covers axis values from i up to, but not including, i + 1.
     */
    public List<String> labels;
    public Boolean avoidFirstLastClipping;
    public Integer labelInterval;

    public Boolean getAvoidFirstLastClipping() {
        return avoidFirstLastClipping;
    }

    public Integer getLabelInterval() {
        return labelInterval;
    }

    public List<String> getLabels() {
        return labels;
    }

    public String getPosition() {
        return position;
    }

    public void setAvoidFirstLastClipping(Boolean avoidFirstLastClipping) {
        this.avoidFirstLastClipping = avoidFirstLastClipping;
    }

    public void setLabelInterval(Integer labelInterval) {
        this.labelInterval = labelInterval;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * 填充Axis的属性
     */
    public void fillXAxis(final XAxis xAxis){
        super.fillAxis(xAxis);
        if (!TextUtils.isEmpty(getPosition())) {
            // The position string is upper-cased before XAxisPosition.valueOf, so "bottom" maps to
            // BOTTOM. An unknown name throws.
            xAxis.setPosition(XAxis.XAxisPosition.valueOf(getPosition().toUpperCase()));
        }
        if (getAvoidFirstLastClipping() != null) {
            xAxis.setAvoidFirstLastClipping(getAvoidFirstLastClipping());
        }
        //解析当前相应柱子下对应的valueformatter再显示
        if (getLabels() != null && !getLabels().isEmpty()) {
            // The formatter reads the labels field each time it formats rather than a snapshot, so
            // a later setLabels changes the text that is shown.
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Finds the index i where i <= value < i + 1. With 4 labels, 2.5 maps to index
                    // 2, the third label. Values of 4.0 or -0.5 match nothing and fall through to
                    // String.valueOf, which gives "4.0" and "-0.5".
                    int labelIndex = -1;
                    float stemp = 0;
                    float etemp = 0;
                    for (int i = 0; i < labels.size(); i++) {
                        stemp = i;
                        etemp = i+1;
                        if (value<etemp && value >= stemp){
                            labelIndex = (int)stemp;
                            break;
                        }
                    }
                    if (labelIndex!=-1 && labelIndex<labels.size()){
                        return labels.get(labelIndex);
                    }
                    return String.valueOf(value);
                }
            });
        } else {
            // A null formatter makes the axis fall back to the library's default number formatter.
            xAxis.setValueFormatter(null);
        }
        //指定显示第几条labels
        if (xAxis.isForceLabelsEnabled() && xAxis instanceof ForcedIntervalXAxis && getLabelInterval() != null) {
            ((ForcedIntervalXAxis)xAxis).setForcedInterval(getLabelInterval());
        }
    }
}
