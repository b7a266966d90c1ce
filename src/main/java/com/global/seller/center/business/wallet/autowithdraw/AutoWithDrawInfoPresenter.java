/*
 * Fetches the automatic withdrawal settings from API_AUTO_WITHDRAW_GET with the caller's params
 * and parses them into AutoWithDrawBean. Passing false means no cached answer is shown first.
 */
package com.global.seller.center.business.wallet.autowithdraw;

import com.global.seller.center.business.wallet.presenter.WalletPresenter;
import com.global.seller.center.middleware.net.mtop.rxjava2.parser.JsonResponseParser;

import java.util.Map;

/**
 * Loads the automatic withdrawal's settings: bank card, amount and frequency.
 */
public class AutoWithDrawInfoPresenter extends WalletPresenter<AutoWithDrawBean> {

    public void request(Map<String, String> params) {
        request(API_AUTO_WITHDRAW_GET, params, new JsonResponseParser<>(AutoWithDrawBean.class), false);
    }
}
