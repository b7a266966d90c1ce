/*
 * Carries what the header shows: the earnings and wallet profiles, the activation page URL and the
 * activate flag.
 */
package com.global.seller.center.business.wallet.finance.bean;

import java.io.Serializable;

public class HeaderBean implements Serializable {

    /**
     * Stores the arguments as given; a null wallet is allowed, and the wallet card is then left
     * untouched.
     */
    public HeaderBean(FinanceProfileBean earnings, FinanceProfileBean wallet, String walletActivationPageUrl,boolean activate) {
        Earnings = earnings;
        Wallet = wallet;
        this.walletActivationPageUrl = walletActivationPageUrl;
        this.activate = activate;
    }

    public FinanceProfileBean Earnings;
    public FinanceProfileBean Wallet;

    public String walletActivationPageUrl;
    public boolean activate;
}
