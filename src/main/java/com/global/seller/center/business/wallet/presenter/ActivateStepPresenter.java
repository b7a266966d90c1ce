package com.global.seller.center.business.wallet.presenter;

import com.global.seller.center.middleware.net.mtop.rxjava2.parser.JsonResponseParser;

import java.util.Map;

/**
 * Loads what one step of the wallet activation shows (param "step": 1 seller info, 2 documents,
 * 3 bank account), as the step's bean.
 */
public class ActivateStepPresenter<T> extends WalletPresenter<T> {

    public final Class<T> beanClass;

    public ActivateStepPresenter(Class<T> beanClass) {
        this.beanClass = beanClass;
    }

    /**
     * params must carry "step". They are sent as given, and the answer is parsed into beanClass.
     */
    public void loadStep(Map<String, String> params) {
        request(API_ACTIVATE_STEP, params, new JsonResponseParser<>(beanClass), false);
    }
}
