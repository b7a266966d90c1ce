/*
 * A pill-shaped bar that shows recording progress against a maximum duration and marks the minimum
 * duration. startAnimation drives currentTime from 0 to maxDuration through an ObjectAnimator, and
 * each change invalidates the view. onDraw recomputes the progress fill and colour from
 * currentTime before drawing. A thin white marker sits at the minimum-duration position until that
 * time is reached. When the animation ends, the callback receives the elapsed milliseconds and the
 * bar resets to 0.
 */
package com.zalnotra.android.videoproduction.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class RecordProgressView extends FrameLayout implements Animator.AnimatorListener {
    private static final String TAG = "RecordProgressView";

    private Paint bgPaint;
    private Paint progressPaint;
    private Paint minDurationPaint;

    private float rx;
    private float ry;
    private RectF bgRect;
    private float progress = 0.1f;
    private RectF progressRect;
    private RectF minDurationRect;
    private boolean reachMilestone;

    //相关动画
    private ObjectAnimator animator;
    private float currentTime;
    private float maxDuration = 30000;
    private float minDuration = 3000;
    private int progressDefaultColor = Color.parseColor("#FF6D2B");
    private int progressColor = Color.parseColor("#38BFC5");

    public interface Callback {
        void onFinished(long duration);
    }

    private Callback callback;

    public RecordProgressView(Context context) {
        this(context, null);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(Color.parseColor("#333333"));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.parseColor("#FF6D2B"));

        minDurationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        minDurationPaint.setColor(Color.WHITE);

        // As a ViewGroup, FrameLayout skips onDraw by default; without this the bar would never be
        // painted.
        setWillNotDraw(false);
        bgRect = new RectF();
        progressRect = new RectF();
        minDurationRect = new RectF();
    }

    public void setupDuration(long minDuration, long maxDuration) {
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bgRect.set(0, 0, getWidth(), getHeight());
        // Corner radii of half the height round both ends into a pill.
        rx = getHeight() / 2f;
        ry = getHeight() / 2f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(bgRect, rx, ry, bgPaint);
        checkProgress();
        canvas.drawRoundRect(progressRect, rx, ry, progressPaint);
        if (!reachMilestone) {
            float minDurationRatio = minDurationRatio();
            // With the defaults 3000 and 30000 ms, the 2 dp marker starts at 10% of the width.
            float left = getWidth() * minDurationRatio;
            float right = getWidth() * minDurationRatio + getMinDurationWidth();
            minDurationRect.set(left, 0, right, getHeight());
            canvas.drawRect(minDurationRect, minDurationPaint);
        }
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    private int getMinDurationWidth() {
        return dpToPx(2);
    }

    private float minDurationRatio() {
        return minDuration / maxDuration;
    }

    private void checkProgress() {
        // Progress is the fraction currentTime / maxDuration. The fill turns from the default
        // colour to progressColor once currentTime reaches minDuration, e.g. 1500 of 30000 ms
        // fills 5% in the default colour.
        this.progress = currentTime / maxDuration;
        progressRect.set(0, 0, getWidth() * progress, getHeight());
        reachMilestone = currentTime >= minDuration;
        if (reachMilestone) {
            progressPaint.setColor(progressColor);
        } else {
            progressPaint.setColor(progressDefaultColor);
        }
    }

    /**
     * getCurrentTime and setCurrentTime are the property accessors the ObjectAnimator finds by the
     * name "currentTime"; renaming them breaks the animation.
     */
    public float getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(float currentTime) {
        this.currentTime = currentTime;
        invalidate();
    }

    public void startAnimation() {
        // The animator is built once with the maxDuration current at that moment and reused on
        // later starts.
        if (animator == null) {
            // The animated values run 0 to 1, but the interpolator scales the fraction by
            // maxDuration, so currentTime ends up as maxDuration × elapsed fraction, e.g. 6 s into
            // a 30 s run gives 6000.
            animator = ObjectAnimator.ofFloat(this, "currentTime", 0f, 1f);
            animator.setInterpolator(new TimeInterpolator() {
                @Override
                public float getInterpolation(float input) {
                    return maxDuration * input;
                }
            });
            animator.setDuration((long) maxDuration);
            animator.addListener(this);
        }
        animator.start();
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Android's ValueAnimator also calls onAnimationEnd after a cancel, so cancelAnimation
        // reports the time reached as well. currentTime is read before the reset to 0.
        if (callback != null) {
            callback.onFinished((long) currentTime);
        }
        setCurrentTime(0);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
