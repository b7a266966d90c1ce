/*
 * Compound view that inflates a layout holding a Lottie basket animation, a count text and an
 * inner focusable view. Click, long-click and touch listeners set on the button are installed on
 * that inner view and invoked with the BasketButton itself as the source view, so callers see the
 * outer view. The animation plays when the button becomes visible and each time the count is set,
 * unless it is already running.
 */
package com.zalnotra.live.anchor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.zalnotra.live.R;

public class BasketButton extends ConstraintLayout {

    public LottieAnimationView basketImageView;
    public CountableSwitcherFontTextView countTextView;
    public View focusableView;

    public BasketButton(Context context) {
        this(context, null);
    }

    public BasketButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasketButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewGroup.inflate(context, R.layout.view_basket_button, this);
        // The fields stay null until this runs after the layout has been inflated into this view.
        bindViews();
    }

    private void bindViews() {
        this.basketImageView = (LottieAnimationView) findViewById(R.id.basketAnimationView);
        this.countTextView = (CountableSwitcherFontTextView) findViewById(R.id.countTextView);
        this.focusableView = findViewById(R.id.focusableView);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // This is also called when an ancestor's visibility changes, and it only reacts to
        // VISIBLE.
        if(visibility == VISIBLE) {
            if(basketImageView != null && !basketImageView.isAnimating()) {
                basketImageView.playAnimation();
            }
        }
    }

    @Override
    public boolean performClick() {
        // Delegates so that a programmatic click reaches the listener that setOnClickListener
        // installed on focusableView.
        return focusableView.performClick();
    }

    public void setCount(int count) {
        countTextView.setValue(count);

        if(basketImageView != null && !basketImageView.isAnimating()){
            basketImageView.playAnimation();
        }
    }

    @Override
    public void setOnClickListener(final OnClickListener onClickListener) {
        // A non-null wrapper is always installed, so focusableView becomes clickable even when the
        // given listener is null, and a later call replaces the earlier one.
        focusableView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null) {
                    onClickListener.onClick(BasketButton.this);
                }
            }
        });
    }

    @Override
    public void setOnLongClickListener(final OnLongClickListener onLongClickListener) {
        focusableView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(onLongClickListener != null) {
                    return onLongClickListener.onLongClick(BasketButton.this);
                }
                // With no listener the long click is not consumed.
                return false;
            }
        });
    }

    @Override
    public void setOnTouchListener(final OnTouchListener onTouchListener) {
        focusableView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(onTouchListener != null) {
                    onTouchListener.onTouch(BasketButton.this, event);
                }
                // Always returns false, so the caller's listener only observes, and its return
                // value never stops focusableView's own handling, including click detection.
                return false;
            }
        });
    }

}
