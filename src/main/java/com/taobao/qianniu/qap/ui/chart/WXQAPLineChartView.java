/*
 * Swaps in an interval-aware x axis for a line chart so that the spacing between x-axis labels can
 * be fixed. During init the default axis is replaced with an IntervalXAxis, and it is paired with
 * a renderer that takes its forced-label interval from that axis when one is set. Otherwise the
 * renderer spreads the axis range evenly across the labels.
 */
package com.taobao.qianniu.qap.ui.chart;

import android.content.Context;
import android.util.AttributeSet;

import common.widget.chart.axis.kit.util.IntervalXAxis;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class WXQAPLineChartView extends LineChart {
    public WXQAPLineChartView(Context context) {
        super(context);
    }

    public WXQAPLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WXQAPLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init() {
        super.init();
        // This must follow super.init(), which builds the view port handler and left-axis
        // transformer that are passed to the renderer below.
        mXAxis = new IntervalXAxis();
        setXAxisRenderer(new WXQAPLineChartView.IntervalXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer));
    }


    public class IntervalXAxisRenderer extends XAxisRenderer {

        public IntervalXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }


        /**
         * A forced interval set on the axis wins outright; otherwise the range is split into
         * labelCount - 1 gaps, so a range of 10 with 6 labels gives 2.0.
         */
        @Override
        public double computeIntervalForForceLabels(final double range, int labelCount) {
            if (mXAxis instanceof IntervalXAxis) {
                Integer forcedInterval = ((IntervalXAxis) mXAxis).getForcedInterval();
                if (null != forcedInterval) {
                    return forcedInterval;
                }
            }
            return (float) range / (labelCount - 1);
        }

    }
}
