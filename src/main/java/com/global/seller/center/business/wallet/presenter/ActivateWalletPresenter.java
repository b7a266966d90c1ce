package com.global.seller.center.business.wallet.presenter;

/**
 * Activates the seller's wallet once every step is complete; success is shown as TRUE.
 */
public class ActivateWalletPresenter extends WalletPresenter<Boolean> {

    public void activate() {
        // Sends no params; the call relies on the signed-in session alone.
        request(API_ACTIVATE, null, null, false);
    }
}
