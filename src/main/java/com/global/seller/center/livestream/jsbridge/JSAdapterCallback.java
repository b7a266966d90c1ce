/*
 * Adapts a Weex JSCallback onto a WindVane callback context. A Map is sent as its JSON object, and
 * a String is wrapped under a "result" key. Any other value, including null, produces no reply,
 * and invokeAndKeepAlive does nothing.
 */
package com.global.seller.center.livestream.jsbridge;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSAdapterCallback implements JSCallback {

    private WVCallBackContext callback;

    public JSAdapterCallback(WVCallBackContext callbackContext) {
        callback = callbackContext;
    }

    @Override
    public void invoke(Object data) {
        try {
            if (data instanceof Map) {
                JSONObject jsonObject = new JSONObject((Map) data);
                WVResult wvResult = new WVResult();
                wvResult.setData(jsonObject);
                callback.success(wvResult);
            } else if (data instanceof String) {
                JSONObject jsonObject = new JSONObject();
                // Example: "abc" is sent as {"result":"abc"}.
                jsonObject.put("result", data);
                WVResult wvResult = new WVResult();
                wvResult.setData(jsonObject);
                callback.success(wvResult);
            }
        } catch (JSONException ex) {
            // A JSON error is only printed, and the WindVane callback gets neither success nor
            // error.
            ex.printStackTrace();
        }
    }

    @Override
    public void invokeAndKeepAlive(Object o) {

    }
}
