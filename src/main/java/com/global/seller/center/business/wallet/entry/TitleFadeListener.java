/*
 * Second half of the title change: when the fade-out animator ends, starts a fade-in whose frames
 * TitleColorUpdateListener delivers with the new title text. expanded, titleText and fallbackText
 * are held here for that listener to read.
 */
package com.global.seller.center.business.wallet.entry;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

public class TitleFadeListener implements Animator.AnimatorListener {
    public final WalletFinanceFragment fragment;
    public final boolean expanded;
    public final String titleText;
    public final String fallbackText;

    public TitleFadeListener(WalletFinanceFragment fragment, boolean expanded, String titleText, String fallbackText) {
        this.fragment = fragment;
        this.expanded = expanded;
        this.titleText = titleText;
        this.fallbackText = fallbackText;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Alpha climbs linearly from 0x7F back to 0xFF over 300 ms. It starts after a cancel too,
        // since cancelling an Animator also ends it.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0x7F, 0xFF);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new TitleColorUpdateListener(this, valueAnimator));
        valueAnimator.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
