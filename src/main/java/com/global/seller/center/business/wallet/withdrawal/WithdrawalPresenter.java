package com.global.seller.center.business.wallet.withdrawal;

import com.global.seller.center.business.wallet.presenter.WalletPresenter;

import java.util.Map;

/**
 * Sends a withdrawal (amount, SMS code, phone); success is shown as TRUE.
 */
public class WithdrawalPresenter extends WalletPresenter<Boolean> {

    public void withdraw(Map<String, String> params) {
        // No parser is given. The params go as passed, with the signed-in session.
        request(API_WITHDRAW, params, null, false);
    }
}
