/*
 * Records each finger stroke as a Path, tagged with the colour chosen when the stroke began, and
 * redraws them all. A down starts a stroke, a move extends it, and any other action ends it.
 * onDraw paints the strokes in the order they were made, so later strokes lie on top. Strokes
 * accumulate across touches.
 */
package com.global.seller.center.home.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent drawing layer: while enabled, finger strokes are drawn in the current colour;
 * while disabled, touches pass through to the views below.
 */
public class PaletteView extends View {

    public static class Stroke {
        public final Path path = new Path();
        /**
         * Fixed per stroke, so a colour change affects only strokes started afterwards.
         */
        public final int color;

        Stroke(int color) {
            this.color = color;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * White until setPaintColor is called.
     */
    private int paintColor = Color.WHITE;
    private Stroke current;

    public PaletteView(Context context) {
        this(context, null);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // An 8px line with round caps and joins, shared by all strokes; only the colour changes
        // per stroke.
        paint.setStrokeWidth(8f);
    }

    public void setPaintColor(int red, int green, int blue) {
        // Each component is 0 to 255, and the result is fully opaque.
        paintColor = Color.rgb(red, green, blue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false lets the touch reach the views underneath.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(paintColor);
                current.path.moveTo(event.getX(), event.getY());
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that does not follow a down on this view, such as one after a cancel, is
                // ignored.
                if (current != null) {
                    current.path.lineTo(event.getX(), event.getY());
                }
                break;
            default:
                // Up, cancel and a second finger's down all end the stroke, so further moves draw
                // nothing until a new down.
                current = null;
                break;
        }
        // Redraws after every handled event, including the down that adds a one-point stroke.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Stroke stroke : strokes) {
            paint.setColor(stroke.color);
            canvas.drawPath(stroke.path, paint);
        }
    }
}
