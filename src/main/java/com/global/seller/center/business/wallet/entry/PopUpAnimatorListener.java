/*
 * Opens the filter pop-up after the scroll animation finishes.
 */
package com.global.seller.center.business.wallet.entry;

import android.animation.Animator;
import android.view.View;

public class PopUpAnimatorListener implements Animator.AnimatorListener {

    public final FilterClickListener clickListener;
    public final View view;

    public PopUpAnimatorListener(FilterClickListener clickListener, View view) {
        this.clickListener = clickListener;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Also reached after a cancel, because a cancelled Animator still calls onAnimationEnd.
        // Posting defers showPopUp until the filter view's message queue runs the Runnable.
        clickListener.fragment.filterView.post(new ShowPopUpRunnable(this));
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
