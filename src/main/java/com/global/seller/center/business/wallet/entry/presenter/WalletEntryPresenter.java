package com.global.seller.center.business.wallet.entry.presenter;

import com.global.seller.center.business.wallet.entry.bean.WalletEntryBean;
import com.global.seller.center.business.wallet.presenter.WalletPresenter;
import com.global.seller.center.middleware.net.mtop.rxjava2.parser.JsonResponseParser;

/**
 * Loads the seller's wallet (activation, balances, bank card and withdrawal limits). With
 * useCache the last answer is shown first, then the fresh one.
 */
public class WalletEntryPresenter extends WalletPresenter<WalletEntryBean> {

    public void loadWalletEntry(boolean useCache) {
        // Sends no parameters.
        request(API_ENTRY, null, new JsonResponseParser<>(WalletEntryBean.class), useCache);
    }

    /**
     * Same call as loadWalletEntry under another name.
     */
    public void requestWalletEntry(boolean useCache) {
        loadWalletEntry(useCache);
    }

    /**
     * Same call as loadWalletEntry under another name.
     */
    public void load(boolean useCache) {
        loadWalletEntry(useCache);
    }
}
