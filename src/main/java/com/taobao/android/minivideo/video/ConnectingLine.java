/*
 * Draws a straight line at a fixed height from the left handle's x to the right handle's x, using
 * the stroke weight and colour given at construction.
 */
package com.taobao.android.minivideo.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The line the range bar draws between its two handles.
 */
public class ConnectingLine {
    private final float y;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ConnectingLine(Context context, float y, float weight, int color) {
        this.y = y;
        paint.setStrokeWidth(weight);
        paint.setColor(color);
    }

    public void draw(Canvas canvas, Thumb left, Thumb right) {
        // Only the handles' x values are used; both ends sit at this line's own y.
        canvas.drawLine(left.getX(), y, right.getX(), y, paint);
    }
}
