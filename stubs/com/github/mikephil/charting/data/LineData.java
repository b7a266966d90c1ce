// Stand-in for MPAndroidChart 3.0.x (outside code, not served from Maven Central): only the members
// its callers use; charts keep their data and settings and draw line, bar and pie shapes plainly.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends BarLineScatterCandleBubbleData<LineDataSet> {
    public LineData() {
        super();
    }

    public LineData(LineDataSet... dataSets) {
        super(dataSets);
    }

    public LineData(List<LineDataSet> dataSets) {
        super(dataSets);
    }
}
