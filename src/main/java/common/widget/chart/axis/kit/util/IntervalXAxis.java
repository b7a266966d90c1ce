package common.widget.chart.axis.kit.util;

import c.w.a0.a.k.a.b_2;

/** The x axis with a forced label interval, as its renderer reads it. */
public class IntervalXAxis extends b_2 {

    /**
     * Boxed, so callers must allow for a null interval.
     */
    public Integer getForcedInterval() {
        return forcedInterval;
    }
}
