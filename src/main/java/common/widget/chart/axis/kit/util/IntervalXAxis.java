package common.widget.chart.axis.kit.util;

import c.w.a0.a.k.a.ForcedIntervalXAxis;

/** The x axis with a forced label interval, as its renderer reads it. */
public class IntervalXAxis extends ForcedIntervalXAxis {

    /**
     * The result is a boxed Integer, so callers must allow for null.
     */
    public Integer getForcedInterval() {
        return forcedInterval;
    }
}
