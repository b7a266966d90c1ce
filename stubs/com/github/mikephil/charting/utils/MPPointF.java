// Stand-in for MPAndroidChart 3.0.x (outside code, not served from Maven Central): only the members
// its callers use; charts keep their data and settings and draw line, bar and pie shapes plainly.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
