/*
 * Draws a progress ring: a faint full circle as the track, a white arc from the top going
 * clockwise over the stored percent, and the percent as text in the middle. setPercent clamps and
 * invalidates, so onDraw always sweeps between 0 and 360 degrees.
 */
package com.zalnotra.android.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download's progress as a ring filling clockwise, with the percent in its middle.
 */
public class Tspv extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int percent;

    public Tspv(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 2dp stroke in pixels, shared by both rings; onDraw insets the oval by it so the stroke
        // stays inside the view.
        float stroke = 2 * context.getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(0x66FFFFFF);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(stroke);
        ring.setColor(Color.WHITE);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(8 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPercent(int percent) {
        // Clamps the value, so 150 becomes 100 and -5 becomes 0.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public int getPercent() {
        return percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = track.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, track);
        // The arc starts at -90 degrees, the top. At 25 percent it sweeps 90 degrees and ends at
        // the right side.
        canvas.drawArc(bounds, -90, 360f * percent / 100, false, ring);
        // Moving the baseline by half of -(ascent + descent) centres the glyphs vertically on the
        // middle of the view.
        canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f - (text.descent() + text.ascent()) / 2, text);
    }
}
