/*
 * Scrolls the RecyclerView on each animator frame, keeping a running total that is capped at
 * maxScroll.
 */
package com.global.seller.center.business.wallet.entry;

import android.animation.ValueAnimator;

public class FilterScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public int scrolledTotal;
    public int scrolled;
    public final FilterClickListener listener;
    public final int maxScroll;
    public final ValueAnimator animator;

    public FilterScrollUpdateListener(FilterClickListener listener, int maxScroll, ValueAnimator animator) {
        this.listener = listener;
        this.maxScroll = maxScroll;
        this.animator = animator;
        scrolled = 0;
        scrolledTotal = 0;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        scrolled = (int) animation.getAnimatedValue();
        // When the next step would pass maxScroll, only the remainder is scrolled and the animator
        // is cancelled; e.g. maxScroll 300, scrolledTotal 250 and value 80 scroll by 50. A
        // cancelled animator still ends, so the pop-up is still shown.
        if (scrolledTotal + scrolled > maxScroll) {
            listener.fragment.recyclerView.scrollBy(0, maxScroll - scrolledTotal);
            animator.cancel();
        } else {
            scrolledTotal += scrolled;
            listener.fragment.recyclerView.scrollBy(0, scrolled);
        }
    }
}
