/*
 * A text view that counts down in seconds. start builds a CountDownTimer that ticks every second;
 * each tick writes the remaining whole seconds and replays a fade-and-grow pop. When the timer
 * finishes it calls an optional callback. Detaching the view cancels the timer.
 */
package com.taobao.android.pissarro.album.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

public class CountDownView extends AppCompatTextView {

    public interface Callback {
        void onFinish();
    }

    /**
     * Holds the most recently started timer so onDetachedFromWindow can cancel it.
     */
    private CountDownTimer mCountDownTimer;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CountDownView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Alpha and scale are reset to 1 on each call, so every tick starts fully visible and then
     * fades out while growing to 1.5x over 600 ms.
     */
    public void addAnimation() {
        ViewCompat.setAlpha(this, 1.0f);
        ViewCompat.setScaleX(this, 1.0f);
        ViewCompat.setScaleY(this, 1.0f);
        animate().alpha(0.0f).scaleX(1.5f).scaleY(1.5f).setDuration(600).start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CountDownTimer countDownTimer = this.mCountDownTimer;
        if (countDownTimer != null) {
            // Cancelling stops further ticks from writing to a detached view and stops the
            // callback from firing.
            countDownTimer.cancel();
        }
    }

    public void start(long j) {
        // Counts down with no finish callback.
        start(j, null);
    }

    public void start(long j, final Callback callback) {
        // the extra 50 ms lets the first tick show the full number of seconds
        CountDownTimer countDownTimer = new CountDownTimer(j + 50, 1000) {

            @Override
            public void onFinish() {
                Callback listener = callback;
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onTick(long j) {
                // Integer division truncates the remaining time: start(3000) runs a 3050 ms timer,
                // whose first tick shows 3 and later ticks show 2 and 1.
                CountDownView.this.setText(String.valueOf(j / 1000));
                addAnimation();
            }
        };
        this.mCountDownTimer = countDownTimer;
        countDownTimer.start();
    }
}
