/*
 * Builds the bridge's PluginResult answers. success sets the success code, and sets data only when
 * data is non-null; fail sets the failure code and a message; of wraps one key and value in a
 * JSONObject for use as data.
 */
package com.seller.app.common.foundation.plugin.handler;

import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.bridge.CallbackContext;

import qap.sdk.plugin.core.bridge.PluginResult;

/**
 * Answers of the bridge handlers: QAP_SUCCESS with data, or QAP_FAILURE with a message.
 */
public class HandlerResults {

    public static void success(CallbackContext callbackContext, Object data) {
        PluginResult result = new PluginResult();
        result.setCode("QAP_SUCCESS");
        // A null data leaves the result's data unset.
        if (data != null) {
            result.setData(data);
        }
        callbackContext.success(result);
    }

    public static void fail(CallbackContext callbackContext, String message) {
        PluginResult result = new PluginResult();
        result.setCode("QAP_FAILURE");
        result.setMessage(message);
        callbackContext.fail(result);
    }

    public static JSONObject of(String key, Object value) {
        JSONObject data = new JSONObject();
        data.put(key, value);
        return data;
    }
}
