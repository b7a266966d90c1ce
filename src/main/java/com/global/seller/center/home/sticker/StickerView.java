/*
 * Draws its bitmap through a Matrix that touch gestures change. One finger moves it; two fingers
 * scale it by the change in their distance and turn it by the change in their angle, both about
 * their midpoint. Each step compares against the position, distance or angle stored from the
 * previous event, so these are refreshed whenever a second finger lands or one of two lifts. On a
 * down it asks a StickerViewLayout parent to select it, and a selected sticker draws a white
 * frame.
 */
package com.global.seller.center.home.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture laid over the captured dashboard: drag it with one finger, scale and turn it with two.
 * The sticker touched last is selected and shows a frame; its layout keeps it on top.
 */
public class StickerView extends View {

    public final Bitmap bitmap;
    /**
     * Collects every move, scale and turn so far. It starts as the identity, which draws the
     * bitmap at the view's top-left.
     */
    public final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;

    public StickerView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the bitmap's natural size, or zero without a bitmap; resolveSize still applies
        // the parent's measure spec.
        int w = bitmap == null ? 0 : bitmap.getWidth();
        int h = bitmap == null ? 0 : bitmap.getHeight();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (isSelected()) {
            // The bitmap bounds are mapped through the matrix, so a turned sticker gets the
            // axis-aligned box that encloses it.
            RectF frame = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(frame);
            canvas.drawRect(frame, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() instanceof StickerViewLayout) {
                    ((StickerViewLayout) getParent()).select(this);
                }
                lastX = event.getX();
                lastY = event.getY();
                // Consumes the gesture so the later moves are delivered here.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger sets the baselines; a third finger landing leaves them as
                // they are.
                if (event.getPointerCount() == 2) {
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    float angle = angle(event);
                    // The midpoint of the first two fingers is the pivot for both scale and turn.
                    float cx = (event.getX(0) + event.getX(1)) / 2;
                    float cy = (event.getY(0) + event.getY(1)) / 2;
                    // Skips scaling when the stored distance is 0, where the ratio has no value.
                    // Fingers going from 100px to 150px apart scale by 1.5.
                    if (lastDistance > 0) {
                        matrix.postScale(distance / lastDistance, distance / lastDistance, cx, cy);
                    }
                    // Turns by the angle change; a move from 30 to 45 degrees turns the sticker 15
                    // degrees.
                    matrix.postRotate(angle - lastAngle, cx, cy);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    // One finger: shifts by the movement since the last event.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    // The finger that stays (index 1 if index 0 lifts, otherwise 0) becomes the
                    // drag reference, so the next one-finger move does not jump.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(remaining);
                    lastY = event.getY(remaining);
                }
                return true;
            default:
                return true;
        }
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent event) {
        // Angle of the line from the second finger to the first, in degrees between -180 and 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
