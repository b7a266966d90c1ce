/*
 * Reports a changed language or email as a string, or a changed country as a CountryItem.
 */
package com.global.seller.center.foundation.login.main.cl;

import com.global.seller.center.middleware.core.country.CountryItem;

public interface OnLoginDismissListener {

    /**
     * 更换语言
     */
    void onChangeLanguage(String data);

    /**
     * 更换国家
     */
    void onChangeCountry(CountryItem data);

    /**
     * 更换地址
     */
    void onChangeEmail(String data);

}
