package com.global.seller.center.business.wallet.presenter;

import com.global.seller.center.business.wallet.model.info.ActivateSellerWalletCompanySecondInfo;

/**
 * Second activation step of a company: its address and documents.
 */
public class ActivateSellerWalletCompanySecondPresenter extends ActivateStepPresenter<ActivateSellerWalletCompanySecondInfo> {

    public ActivateSellerWalletCompanySecondPresenter() {
        // This sets only the bean type. Callers of loadStep still pass the "step" param.
        super(ActivateSellerWalletCompanySecondInfo.class);
    }
}
