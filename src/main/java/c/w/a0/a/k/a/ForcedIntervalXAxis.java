package c.w.a0.a.k.a;

import com.github.mikephil.charting.components.XAxis;

/** An x axis that can be told to label every n-th value (under the name chart settings call). */
public class ForcedIntervalXAxis extends XAxis {
    /**
     * Boxed so it can hold null, which setForcedInterval stores as given.
     */
    protected Integer forcedInterval;

    public void setForcedInterval(Integer interval) {
        forcedInterval = interval;
    }
}
