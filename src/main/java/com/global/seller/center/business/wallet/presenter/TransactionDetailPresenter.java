/*
 * Asks the transaction detail API for one transaction and parses the answer into a
 * TransactionDetailBean, which the base presenter then shows on the attached view.
 */
package com.global.seller.center.business.wallet.presenter;

import com.global.seller.center.business.wallet.transaction.TransactionDetailBean;
import com.global.seller.center.middleware.net.mtop.rxjava2.parser.JsonResponseParser;

import java.util.Map;

/**
 * Loads one transaction by its id.
 */
public class TransactionDetailPresenter extends WalletPresenter<TransactionDetailBean> {

    /**
     * params carries the transaction's id. The request is sent with the cache off.
     */
    public void requestTransactionDetail(Map<String, String> params) {
        request(API_TRANSACTION_DETAIL, params, new JsonResponseParser<>(TransactionDetailBean.class), false);
    }
}
