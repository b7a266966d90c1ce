/*
 * Draws a circular progress indicator on a View's canvas. Each setter stores a colour, a flag or
 * the clamped percentage and then calls invalidate. onDraw works out all geometry from the smaller
 * side of the view on every pass, reusing one Paint and one RectF.
 */
package com.global.seller.center.business.dynamic.framework.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a background circle, a gradient arc for the percentage, the percentage text in
 * the middle and a small dot at the arc's end.
 */
public class RoundProgressBar extends View {

    /**
     * Shared by all drawing steps; each step sets the style, colour and shader it needs.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcRect = new RectF();

    public int textColor = Color.DKGRAY;
    public int circleColor = Color.LTGRAY;
    public int smallCircleColor = Color.WHITE;
    public int bigCircleColor = Color.RED;
    public int progressCircleColor = Color.RED;
    public int progressStartColor = Color.RED;
    public int progressEndColor = Color.RED;
    public boolean smallCircleEnable = true;
    public int currentProgress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }

    public void setSmallCircleColor(int color) {
        smallCircleColor = color;
        invalidate();
    }

    public void setBigCircleColor(int color) {
        bigCircleColor = color;
        invalidate();
    }

    public void setProgressCircleColor(int color) {
        progressCircleColor = color;
        invalidate();
    }

    public void setProgressStartColor(int color) {
        progressStartColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        progressEndColor = color;
        invalidate();
    }

    public void setSmallCircleEnable(boolean enable) {
        smallCircleEnable = enable;
        invalidate();
    }

    /**
     * @param progress percentage, kept within 0..100
     */
    public void setCurrentProgress(int progress) {
        // Clamped, so 130 becomes 100 and -5 becomes 0.
        currentProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // Example: a 240 by 120 view gives size 120, stroke 10, radius 50 and centre (120, 60).
        float stroke = size / 12f;
        // The ring sits one stroke in from the edge so the dot, whose radius is a full stroke,
        // still fits: 50 + 10 reaches exactly size / 2.
        float radius = size / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Cleared so the background ring uses plain circleColor rather than the previous frame's
        // gradient.
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(circleColor);
        canvas.drawCircle(cx, cy, radius, paint);

        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The gradient runs diagonally across the ring's bounds, from the start colour at top-left
        // to the end colour at bottom-right.
        paint.setShader(new LinearGradient(arcRect.left, arcRect.top, arcRect.right, arcRect.bottom,
                progressStartColor, progressEndColor, Shader.TileMode.CLAMP));
        float sweep = 360f * currentProgress / 100f;
        // The arc starts at -90 degrees, the top, and runs clockwise; 25 percent gives a 90 degree
        // sweep that ends at the right.
        canvas.drawArc(arcRect, -90, sweep, false, paint);
        paint.setShader(null);

        if (smallCircleEnable) {
            // Angle of the arc's end: for 25 percent it is 90 - 90 = 0 radians, so the dot sits at
            // (170, 60) in the example above.
            double angle = Math.toRadians(sweep - 90);
            float dx = cx + (float) (radius * Math.cos(angle));
            float dy = cy + (float) (radius * Math.sin(angle));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(progressCircleColor);
            // An outer dot of one stroke radius in progressCircleColor, then an inner dot of half
            // that radius in smallCircleColor.
            canvas.drawCircle(dx, dy, stroke, paint);
            paint.setColor(smallCircleColor);
            canvas.drawCircle(dx, dy, stroke / 2f, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        // Text height is a fifth of size, 24 in the example.
        paint.setTextSize(size / 5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Subtracting the mean of ascent and descent from cy centres the text vertically on the
        // ring.
        canvas.drawText(currentProgress + "%", cx, cy - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}
