// Stand-in for MPAndroidChart 3.0.x (outside code, not served from Maven Central): only the members
// its callers use; charts keep their data and settings and draw line, bar and pie shapes plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends PieRadarChartBase<PieData> {
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private CharSequence mCenterText = "";
    private boolean mDrawCenterText = true;
    private int mCenterTextColor = Color.BLACK;
    private float mCenterTextSize = 12f;
    private boolean mUsePercentValues;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    private boolean mDrawEntryLabels = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    /**
     * Draws only the slices, the hole and one line of centre text. The transparent circle, entry
     * labels and percent values are stored but never drawn here, though the library draws them.
     * Each data set is drawn as a full pie over the last.
     */
    @Override
    protected void drawData(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        RectF box = new RectF((getWidth() - size) / 2f, (getHeight() - size) / 2f, (getWidth() + size) / 2f, (getHeight() + size) / 2f);
        for (PieDataSet set : mData.getDataSets()) {
            float total = 0;
            for (PieEntry e : set.getValues()) {
                total += Math.abs(e.getValue());
            }
            float angle = mRotationAngle;
            int i = 0;
            for (PieEntry e : set.getValues()) {
                float sweep = total == 0 ? 0 : Math.abs(e.getValue()) / total * 360f;
                mPaint.setColor(set.getColor(i++));
                canvas.drawArc(box, angle, sweep, true, mPaint);
                angle += sweep;
            }
        }
        if (mDrawHole) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(box.centerX(), box.centerY(), size / 2f * mHoleRadius / 100f, mPaint);
        }
        if (mDrawCenterText) {
            mPaint.setColor(mCenterTextColor);
            mPaint.setTextSize(mCenterTextSize);
            mPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
            canvas.drawText(mCenterText.toString(), box.centerX(), box.centerY(), mPaint);
        }
    }
}
