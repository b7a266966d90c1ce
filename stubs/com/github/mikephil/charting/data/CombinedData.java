// Stand-in for MPAndroidChart 3.0.x (outside code, not served from Maven Central): only the members
// its callers use; charts keep their data and settings and draw line, bar and pie shapes plainly.
package com.github.mikephil.charting.data;

/** Line and bar data shown in one chart. */
public class CombinedData extends BarLineScatterCandleBubbleData<DataSet<? extends Entry>> {
    private LineData lineData;
    private BarData barData;

    public void setData(LineData data) {
        lineData = data;
        mDataSets.addAll(data.getDataSets());
    }

    public void setData(BarData data) {
        barData = data;
        mDataSets.addAll(data.getDataSets());
    }

    public LineData getLineData() {
        return lineData;
    }

    public BarData getBarData() {
        return barData;
    }
}
