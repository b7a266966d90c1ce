// Stand-in for MPAndroidChart 3.0.x (outside code, not served from Maven Central): only the members
// its callers use; charts keep their data and settings and draw line, bar and pie shapes plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;

public class RadarChart extends PieRadarChartBase<RadarData> {
    private final YAxis mYAxis = new YAxis(YAxis.AxisDependency.LEFT);
    private float mWebLineWidth = 2.5f;
    private float mInnerWebLineWidth = 1.5f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;
    private boolean mDrawWeb = true;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = width;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    public void setDrawWeb(boolean enabled) {
        mDrawWeb = enabled;
    }

    /**
     * Draws each set only as a closed outline, scaled by the data maximum (at least 1). The web
     * settings and the y axis are never used, though the library draws the web and scales by the
     * axis range.
     */
    @Override
    protected void drawData(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float max = Math.max(mData.getYMax(), 1f);
        for (RadarDataSet set : mData.getDataSets()) {
            int n = set.getEntryCount();
            mPaint.setColor(set.getColor());
            for (int i = 0; i < n; i++) {
                RadarEntry a = set.getEntryForIndex(i);
                RadarEntry b = set.getEntryForIndex((i + 1) % n);
                double angA = Math.toRadians(mRotationAngle + 360.0 * i / n);
                double angB = Math.toRadians(mRotationAngle + 360.0 * (i + 1) / n);
                float ra = radius * a.getValue() / max;
                float rb = radius * b.getValue() / max;
                canvas.drawLine(cx + (float) Math.cos(angA) * ra, cy + (float) Math.sin(angA) * ra,
                        cx + (float) Math.cos(angB) * rb, cy + (float) Math.sin(angB) * rb, mPaint);
            }
        }
    }
}
