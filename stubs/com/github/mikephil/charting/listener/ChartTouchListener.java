// Stand-in for MPAndroidChart 3.0.x (outside code, not served from Maven Central): only the members
// its callers use; charts keep their data and settings and draw line, bar and pie shapes plainly.
package com.github.mikephil.charting.listener;

public class ChartTouchListener {
    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
