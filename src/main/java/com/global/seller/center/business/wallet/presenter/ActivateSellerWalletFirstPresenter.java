package com.global.seller.center.business.wallet.presenter;

import com.global.seller.center.business.wallet.entry.bean.SellerBaseInfoBean;

/**
 * First activation step: the seller's account type, name, phone and email.
 */
public class ActivateSellerWalletFirstPresenter extends ActivateStepPresenter<SellerBaseInfoBean> {

    public ActivateSellerWalletFirstPresenter() {
        // The step's answer is parsed as SellerBaseInfoBean. Callers still pass "step".
        super(SellerBaseInfoBean.class);
    }
}
