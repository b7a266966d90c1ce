package com.global.seller.center.business.wallet.autowithdraw;

import com.global.seller.center.business.wallet.presenter.WalletPresenter;

import java.util.Map;

/**
 * Turns automatic withdrawal on (with the SMS code) or off; success is shown as TRUE.
 */
public class AutoWithDrawPresenter extends WalletPresenter<Boolean> {

    public void switchAutoWithDraw(Map<String, String> params) {
        // No parser, as only success matters; never cached.
        request(API_AUTO_WITHDRAW_SWITCH, params, null, false);
    }
}
