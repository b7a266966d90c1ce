// Stand-in for MPAndroidChart 3.0.x (outside code, not served from Maven Central): only the members
// its callers use; charts keep their data and settings and draw line, bar and pie shapes plainly.
package com.github.mikephil.charting.animation;

/** Runs a chart's animations; here every animation is already at its end. */
public class ChartAnimator {
}
