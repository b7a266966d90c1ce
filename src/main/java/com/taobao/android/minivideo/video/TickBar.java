/*
 * Lays out tickCount evenly spaced ticks from leftX to leftX + length and snaps a thumb's x to the
 * nearest tick. All values are fixed at construction, so the snapping methods only read them.
 */
package com.taobao.android.minivideo.video;

import android.content.Context;

/**
 * The range bar's scale: tickCount ticks spread evenly over a length from a left x.
 */
public class TickBar {
    public final float leftX;
    public final float y;
    public final float length;
    public final int tickCount;
    public final float tickHeight;
    public final float weight;
    public final int color;
    public final float tickDistance;

    public TickBar(Context context, float leftX, float y, float length, int tickCount, float tickHeight, float weight, int color) {
        this.leftX = leftX;
        this.y = y;
        this.length = length;
        this.tickCount = tickCount;
        this.tickHeight = tickHeight;
        this.weight = weight;
        this.color = color;
        // Gap between neighbouring ticks, e.g. 5 ticks over 200 px give 200 / 4 = 50. With one or
        // zero ticks the whole length is used, so tickCount - 1 is never a divisor of 0.
        this.tickDistance = tickCount > 1 ? length / (tickCount - 1) : length;
    }

    public float getLeftX() {
        return leftX;
    }

    public float getRightX() {
        return leftX + length;
    }

    public int getNearestTickIndex(Thumb thumb) {
        // Rounds the thumb's offset from leftX to whole gaps, then clamps the result into
        // 0..tickCount-1. With a gap of 50 and x = leftX + 130, round(2.6) gives tick 3; an x left
        // of leftX clamps to 0.
        int index = Math.round((thumb.getX() - leftX) / tickDistance);
        return Math.max(0, Math.min(tickCount - 1, index));
    }

    public float getNearestTickCoordinate(Thumb thumb) {
        // The snapped x: tick 3 with a gap of 50 lies at leftX + 150.
        return leftX + getNearestTickIndex(thumb) * tickDistance;
    }
}
