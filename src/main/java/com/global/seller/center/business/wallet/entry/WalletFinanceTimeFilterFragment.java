/*
 * Variant of the finance screen with a time-based filter bar: it selects filter type 1 in both the
 * view and the presenter before the first refresh, and never shows the withdraw warning.
 */
package com.global.seller.center.business.wallet.entry;

import android.view.View;

import com.global.seller.center.business.wallet.view.TimeTransactionFilterView;

public class WalletFinanceTimeFilterFragment extends WalletFinanceFragment {

    @Override
    public void createFilterView(View parent) {
        filterView = new TimeTransactionFilterView(parent.getContext());
        filterView.setDefaultFilterType(1, -1);
        presenter.setFilterType(String.valueOf(1));
    }

    @Override
    public void updateWithdrawBanner() {
        warnText.setVisibility(View.GONE);
    }
}
