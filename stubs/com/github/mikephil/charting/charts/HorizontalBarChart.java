// Stand-in for MPAndroidChart 3.0.x (outside code, not served from Maven Central): only the members
// its callers use; charts keep their data and settings and draw line, bar and pie shapes plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {
    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
