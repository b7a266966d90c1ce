/*
 * Receives both outcomes of its request and ignores them, so neither success nor error has any
 * effect.
 */
package com.global.seller.center.foundation.login.language;

import com.global.seller.center.middleware.net.mtop.AbsMtopListener;

import org.json.JSONObject;

public class LanguageListener extends AbsMtopListener {
    @Override
    public void onResponseSuccess(String errorCode, String errorMsg, JSONObject data) {

    }

    @Override
    public void onResponseError(String errorCode, String errorMsg, JSONObject data) {

    }
}
