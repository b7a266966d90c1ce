package com.seller.app.common.foundation.plugin.api;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.bridge.CallbackContext;

/**
 * A "caller" event of the QianNiuApi bridge that another module adds (QianNiuApi.registerExternalJsApi).
 * One that opens a screen for a result asks for a request code and gets the result in onResult.
 */
public abstract class ExternalJsApi {
    public int requestCode;

    /**
     * Return true when execute starts a screen for a result; the code then arrives through
     * setRequestCode.
     */
    public boolean needsRequestCode() {
        return false;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public abstract void execute(CallbackContext callbackContext, Context context, JSONObject biz);

    /**
     * Empty by default, for events that open no screen.
     */
    public void onResult(CallbackContext callbackContext, int requestCode, Intent data) {
    }
}
