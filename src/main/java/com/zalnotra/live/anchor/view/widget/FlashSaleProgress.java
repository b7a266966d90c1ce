/*
 * Shows flash-sale sales as an animated progress bar with a text line and two labels, hot and sold
 * out. Callers set the max and the two flags first, then call setProgress, which animates the bar
 * from its current position and refreshes the labels and text from the flags. reset returns
 * everything to 0 out of 1000. For small sales the bar can show more than the real count, but the
 * text always uses the real one.
 */
package com.zalnotra.live.anchor.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnotra.live.R;

public class FlashSaleProgress extends FrameLayout {

    /**
     * Read only by updateTips, so setting these alone changes nothing on screen until the next
     * setProgress.
     */
    public boolean isHot = false;
    public boolean isSoldOut = false;
    /**
     * The real sold count passed to setProgress. The text uses it even when the bar shows a raised
     * value.
     */
    public int progress = 0;

    public View hotLabelView;
    public ProgressBar progressBar;
    public TextView infoTextView;
    public View soldOutLabelView;
    public ValueAnimator progressAnimator;

    public FlashSaleProgress(@NonNull Context context) {
        this(context, null);
    }

    public FlashSaleProgress(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlashSaleProgress(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_flash_sale_progress, this);

        bindViews();
    }

    private void bindViews() {
        hotLabelView = findViewById(R.id.hotLabelView);
        progressBar = findViewById(R.id.progressBar);
        infoTextView = findViewById(R.id.infoTextView);
        soldOutLabelView = findViewById(R.id.soldOutLabelView);
    }

    private void updateTips() {
        // The sold-out branch is checked first, so it wins when both flags are set. Labels are
        // hidden with INVISIBLE, not GONE, so they keep their space in the layout.
        if (isSoldOut) {
            if (soldOutLabelView.getVisibility() != VISIBLE) {
                soldOutLabelView.setVisibility(VISIBLE);
            }
            if (hotLabelView.getVisibility() != VISIBLE) {
                hotLabelView.setVisibility(VISIBLE);
            }

            infoTextView.setText(getContext().getString(R.string.flash_sale_progress_sold, progress));
        } else if (isHot) {
            infoTextView.setText(R.string.flash_sale_progress_sold_out);

            if (hotLabelView.getVisibility() != VISIBLE) {
                hotLabelView.setVisibility(VISIBLE);
            }
            if (soldOutLabelView.getVisibility() == VISIBLE) {
                soldOutLabelView.setVisibility(INVISIBLE);
            }
        } else {
            if (hotLabelView.getVisibility() == VISIBLE) {
                hotLabelView.setVisibility(INVISIBLE);
            }
            if (soldOutLabelView.getVisibility() == VISIBLE) {
                soldOutLabelView.setVisibility(INVISIBLE);
            }

            infoTextView.setText(getContext().getString(R.string.flash_sale_progress_sold, progress));
        }
    }

    public void reset() {
        // Only a running animator is cancelled and dropped; a finished one stays until the next
        // setProgress replaces it.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
            progressAnimator = null;
        }

        isHot = false;
        isSoldOut = false;
        progress = 0;
        progressBar.setMax(1000); // 默认为1000
        progressBar.setProgress(0);
    }

    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }

    public void setSoldOut(boolean isSoldOut) {
        this.isSoldOut = isSoldOut;
    }

    public void setProgress(int progress) {
        // Cancelling leaves the bar at its current value, and the new animation below starts from
        // there.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }

        this.progress = progress;
        // keep a small non-zero progress visible as at least 1/32 of the bar
        if (progress > 0 && (progress << 5) < progressBar.getMax()) {
            // Example: with max 1000, a progress of 20 gives 640 < 1000, so the bar targets 1000
            // >> 5 = 31. A progress of 40 gives 1280, so the bar targets 40. The field still holds
            // the real 20.
            progress = progressBar.getMax() >> 5;
        }

        progressAnimator = ValueAnimator.ofInt(progressBar.getProgress(), progress);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                progressBar.setProgress(progress);
            }
        });
        progressAnimator.start();

        // Runs at once rather than when the animation ends, so the text shows the new count while
        // the bar is still moving.
        updateTips();
    }

    /**
     * Call before setProgress, because its clamp compares against this max.
     */
    public void setMax(int max) {
        progressBar.setMax(max);
    }

}
