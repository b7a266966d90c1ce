/*
 * Placeholder row for the list's footer type that keeps FinanceItem's holder shape but shows
 * nothing.
 */
package com.global.seller.center.business.wallet.entry.adapter;

import android.content.Context;
import android.view.View;

import com.global.seller.center.business.wallet.entry.bean.FinanceBean;

/**
 * 列表 footer 占位
 */
public class FinanceEmptyItem extends FinanceItem {

    public FinanceEmptyItem(View rootView, Context context) {
        super(rootView, context);
    }

    /**
     * Left empty so the constructor's initViews call looks up no views and sets no click listener.
     */
    @Override
    public void initViews() {

    }

    @Override
    public void bindData(FinanceBean financeItem, int position) {

    }
}
