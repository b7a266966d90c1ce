/*
 * Holds a handle's position and pressed state for the range bar and draws it. It draws the pressed
 * or normal image centred on (x, y), or a circle when there is no image. It also answers whether a
 * touch hits the handle. The hit size comes from radius when positive, otherwise from the image.
 */
package com.taobao.android.minivideo.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One handle of the range bar: an image (normal or pressed) centred on its x at a fixed y. A
 * touch counts on it within twice its half width.
 */
public class Thumb {
    private final float y;
    private final Bitmap normalImage;
    private final Bitmap pressedImage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float halfWidth;
    private final float halfHeight;
    private float x;
    private boolean pressed;

    public Thumb(Context context, float y, int colorNormal, int colorPressed, float radius, int imageNormal, int imagePressed) {
        this.y = y;
        normalImage = BitmapFactory.decodeResource(context.getResources(), imageNormal);
        Bitmap pressedBitmap = BitmapFactory.decodeResource(context.getResources(), imagePressed);
        // With no pressed image, the normal image is used for both states.
        pressedImage = pressedBitmap != null ? pressedBitmap : normalImage;
        float imageHalf = normalImage != null ? normalImage.getWidth() / 2f : 0;
        // For example, a 40 px wide image with radius 0 gives 20; a radius of 15 gives 15 whatever
        // the image size.
        halfWidth = radius > 0 ? radius : imageHalf;
        // Without an image the handle is treated as square, so halfHeight equals halfWidth.
        halfHeight = normalImage != null ? normalImage.getHeight() / 2f : halfWidth;
        // With -1 the paint keeps its default colour. pressed is still false here, so colorNormal
        // is the one applied, and the colour is not changed later.
        if (colorNormal != -1) {
            paint.setColor(pressed ? colorPressed : colorNormal);
        }
    }

    public float getHalfWidth() {
        return halfWidth;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void press() {
        pressed = true;
    }

    public void release() {
        pressed = false;
    }

    public boolean isInTargetZone(float touchX, float touchY) {
        // For example, x = 100 and halfWidth = 20 accept touchX from 60 to 140; vertically the
        // larger half size is used, doubled in the same way.
        return Math.abs(touchX - x) <= 2 * halfWidth && Math.abs(touchY - y) <= 2 * Math.max(halfHeight, halfWidth);
    }

    public void draw(Canvas canvas) {
        Bitmap image = pressed ? pressedImage : normalImage;
        if (image != null) {
            // Offsets by half the image size so the image is centred on (x, y).
            canvas.drawBitmap(image, x - image.getWidth() / 2f, y - image.getHeight() / 2f, paint);
        } else {
            // Without any image, a circle with radius halfWidth in the paint colour is drawn
            // instead.
            canvas.drawCircle(x, y, halfWidth, paint);
        }
    }
}
