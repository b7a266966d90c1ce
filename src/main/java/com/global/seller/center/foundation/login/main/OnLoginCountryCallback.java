/*
 * Receives the list of country strings once it has been fetched.
 */
package com.global.seller.center.foundation.login.main;

import java.util.List;

public interface OnLoginCountryCallback {

    /**
     * 获取国家列表回调
     */
    void onCountrySuccess(List<String> data);

}
