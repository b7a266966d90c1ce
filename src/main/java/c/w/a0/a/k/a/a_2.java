package c.w.a0.a.k.a;

import common.widget.chart.axis.kit.util.AlphaHelper;

/** The alpha helper under the name the chart data classes call. */
public class a_2 extends AlphaHelper {

    public static int a(Float fraction) {
        return toAlpha(fraction);
    }
}
