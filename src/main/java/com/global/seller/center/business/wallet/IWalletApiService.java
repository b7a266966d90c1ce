/*
 * Declares the string keys for the wallet entry, finance and withdraw APIs on an IApiService
 * subtype.
 */
package com.global.seller.center.business.wallet;

import com.global.seller.center.foundation.router.service.IApiService;

public interface IWalletApiService extends IApiService {

    /**
     * 钱包首页
     */
    String KEY_API_ENTRY = "walletEntry";
    /**
     * 钱包账单
     */
    String KEY_API_FINANCE = "walletFinance";

    /**
     * 钱包提现
     */
    String KEY_API_WITHDRAW = "walletWithdraw";
}
