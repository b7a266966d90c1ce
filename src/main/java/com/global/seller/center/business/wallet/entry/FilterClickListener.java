/*
 * Starts an animated scroll when the filter entry in the list header is clicked, then opens the
 * filter pop-up. A one-second linear ValueAnimator drives FilterScrollUpdateListener, which
 * scrolls the fragment's RecyclerView. PopUpAnimatorListener posts the pop-up once that animator
 * ends.
 */
package com.global.seller.center.business.wallet.entry;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.global.seller.center.business.wallet.entry.adapter.FinanceHeaderHolder;
import com.global.seller.center.business.wallet.view.OnFilterClickListener;

/**
 * Description: 筛选点击事件
 */

public class FilterClickListener implements OnFilterClickListener {
    public final WalletFinanceFragment fragment;

    public FilterClickListener(WalletFinanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View anchor) {
        // Acts only while the header holder is the first child and its bottom edge is not above
        // the top; otherwise the click does nothing.
        final View view = fragment.recyclerView.getChildAt(0);
        if (view != null && view.getTag() instanceof FinanceHeaderHolder && view.getBottom() >= 0) {
            final int maxScroll = view.getBottom() - fragment.filterView.getHeight();
            final ValueAnimator animator = ValueAnimator.ofInt(0, maxScroll);
            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new FilterScrollUpdateListener(this, maxScroll, animator));
            animator.addListener(new PopUpAnimatorListener(this, anchor));
            animator.start();
        }
    }

}
