/*
 * Maps each thumb's 0..1 position linearly onto milliseconds between absoluteMin and absoluteMax,
 * and onto pixels between thumb-wide margins at the view's ends. Touch picks the nearer thumb on
 * press, moves it with the finger while keeping the min_cut_time gap, and reports through the
 * listener. The duration listener gets the selected length on every drag step. Setters called from
 * code move the thumbs without calling any listener. Set the bounds before the selected values,
 * since conversions use the current bounds.
 */
package com.zalnotra.android.videoproduction.ui.seekLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The trim bar over the frame strip: two thumbs that pick a range of milliseconds between the
 * absolute minimum and maximum, at least min_cut_time apart. The listener hears action 0 on press,
 * 2 while dragging (when notifyWhileDragging) and 1 on release.
 */
public class RangeSeekBar extends View {

    public enum Thumb { MIN, MAX }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin,
                                         Thumb pressedThumb, boolean fromUser);

        void onReachMin(long duration);
    }

    public interface OnDurationChangedListener {
        /** The selected length in seconds. */
        void onDurationChanged(float duration);
    }

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final float thumbWidth;

    private long absoluteMin;
    private long absoluteMax;
    /** Normalized 0..1 positions of the thumbs. */
    private double normalizedMin = 0;
    private double normalizedMax = 1;
    private long minCutTime;
    private boolean notifyWhileDragging;
    private boolean showTime;
    private boolean touchEnable = true;
    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener listener;
    private OnDurationChangedListener durationListener;

    public RangeSeekBar(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        // The thumb is 12 dp wide in pixels, and the frame's stroke is a quarter of that.
        thumbWidth = 12 * context.getResources().getDisplayMetrics().density;
        thumbPaint.setColor(Color.WHITE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(thumbWidth / 4);
        shadePaint.setColor(0x99000000);
        setLayoutParams(new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAbsoluteMinValuePrim(long value) { absoluteMin = value; }

    public void setAbsoluteMaxValuePrim(long value) { absoluteMax = value; }

    public long getSelectedMinValue() { return toValue(normalizedMin); }

    public long getSelectedMaxValue() { return toValue(normalizedMax); }

    public void setSelectedMinValue(long value) {
        // Clamped to 0..normalizedMax only; the min_cut_time gap is not applied here.
        normalizedMin = Math.max(0, Math.min(normalizedMax, toNormalized(value)));
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        normalizedMax = Math.min(1, Math.max(normalizedMin, toNormalized(value)));
        invalidate();
    }

    public void setMin_cut_time(long minCutTime) { this.minCutTime = minCutTime; }

    public void setNotifyWhileDragging(boolean notify) { notifyWhileDragging = notify; }

    public void setShowTime(boolean showTime) { this.showTime = showTime; }

    public void setTouchEnable(boolean enable) { touchEnable = enable; }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) { this.listener = listener; }

    public void setOnDurationChangedListener(OnDurationChangedListener listener) { durationListener = listener; }

    /** Places the thumbs at pixel offsets within the bar's width. */
    public void setNormalizedInValue(float minPx, float maxPx) {
        float width = usableWidth();
        // Before layout getWidth() is 0, so the width is negative and the call is ignored.
        if (width <= 0) {
            return;
        }
        // Offsets count from the track's start after the left thumb; max is kept at or above min.
        normalizedMin = Math.max(0, Math.min(1, minPx / width));
        normalizedMax = Math.max(normalizedMin, Math.min(1, maxPx / width));
        invalidate();
    }

    private float usableWidth() {
        // Room for one thumb at each end is kept out of the track, so the thumbs sit just outside
        // the selected range.
        return getWidth() - 2 * thumbWidth;
    }

    private long toValue(double normalized) {
        // With bounds 0..60000 ms, 0.25 gives 15000; the result is rounded to the nearest
        // millisecond.
        return Math.round(absoluteMin + normalized * (absoluteMax - absoluteMin));
    }

    private double toNormalized(long value) {
        // Equal bounds would divide by zero, so every value maps to 0 then.
        return absoluteMax == absoluteMin ? 0 : (value - absoluteMin) / (double) (absoluteMax - absoluteMin);
    }

    private float toScreen(double normalized) {
        return (float) (thumbWidth + normalized * usableWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = toScreen(normalizedMin);
        float right = toScreen(normalizedMax);
        int height = getHeight();
        // Shades both sides outside the range, draws the thumbs just outside its edges, and draws
        // the frame over it.
        canvas.drawRect(0, 0, left - thumbWidth, height, shadePaint);
        canvas.drawRect(right + thumbWidth, 0, getWidth(), height, shadePaint);
        canvas.drawRect(left - thumbWidth, 0, left, height, thumbPaint);
        canvas.drawRect(right, 0, right + thumbWidth, height, thumbPaint);
        canvas.drawRect(left, 0, right, height, framePaint);
        if (showTime) {
            thumbPaint.setTextSize(thumbWidth);
            // The length is in whole seconds, truncated by integer division: 0..15500 ms shows
            // 15s.
            canvas.drawText((getSelectedMaxValue() - getSelectedMinValue()) / 1000 + "s", left + thumbWidth, thumbWidth * 1.5f, thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            // Returning false lets the touch go on to the parent views.
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On a tie MIN is taken, so when both thumbs share a spot the drag moves MIN.
                pressedThumb = Math.abs(x - toScreen(normalizedMin)) <= Math.abs(x - toScreen(normalizedMax)) ? Thumb.MIN : Thumb.MAX;
                notifyChange(0);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    drag(x);
                    if (notifyWhileDragging) {
                        notifyChange(2);
                    }
                }
                // Moves with no pressed thumb are still consumed.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    // The release point is applied too, so a tap without moving jumps the nearer
                    // thumb to the finger. pressedThumb is cleared only after notifying, so the
                    // listener still sees it.
                    drag(x);
                    notifyChange(1);
                    pressedThumb = null;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void drag(float x) {
        float width = usableWidth();
        // x minus the left margin, over the track width, clamped to 0..1.
        double position = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - thumbWidth) / width));
        // The gap in normalized units: 3000 ms over 0..60000 ms is 0.05.
        double minGap = absoluteMax == absoluteMin ? 0 : minCutTime / (double) (absoluteMax - absoluteMin);
        boolean reachedMin = false;
        if (pressedThumb == Thumb.MIN) {
            normalizedMin = Math.min(position, normalizedMax - minGap);
            // Checked before clamping to 0. With max at 0.5 and a gap of 0.05, a finger at 0.6
            // leaves min at 0.45 and reports the limit.
            reachedMin = normalizedMin == normalizedMax - minGap;
            normalizedMin = Math.max(0, normalizedMin);
        } else {
            normalizedMax = Math.max(position, normalizedMin + minGap);
            reachedMin = normalizedMax == normalizedMin + minGap;
            normalizedMax = Math.min(1, normalizedMax);
        }
        invalidate();
        if (reachedMin && listener != null) {
            // Called on every drag step while the thumb is held at the limit, with the selected
            // length in ms.
            listener.onReachMin(getSelectedMaxValue() - getSelectedMinValue());
        }
        if (durationListener != null) {
            durationListener.onDurationChanged((getSelectedMaxValue() - getSelectedMinValue()) / 1000f);
        }
    }

    private void notifyChange(int action) {
        if (listener != null) {
            // isMin follows pressedThumb, so it is false when no thumb is pressed; fromUser is
            // always true because only touch handling calls this.
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), action,
                    pressedThumb == Thumb.MIN, pressedThumb, true);
        }
    }
}
