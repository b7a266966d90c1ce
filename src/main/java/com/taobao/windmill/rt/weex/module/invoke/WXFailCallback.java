/*
 * Adapts a Weex JS callback to a CallbackPromise for failures. invoke converts the payload to a
 * map, adds status FAILED unless a status is already present, and rejects the promise with it.
 */
package com.taobao.windmill.rt.weex.module.invoke;

import common.windmill.runtime.bridge.callback.BaseCallback;
import common.windmill.runtime.bridge.callback.CallbackPromise;

import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

public class WXFailCallback extends BaseCallback implements JSCallback {

    public WXFailCallback(CallbackPromise promise) {
        super(promise);
    }

    private Map<String, Object> parseData(Object data) {
        Map<String, Object> dataToMap = parseDataToMap(data);
        // A status already in the payload wins over the default.
        if(!dataToMap.containsKey("status")) {
            dataToMap.put("status", "FAILED");
        }
        return dataToMap;
    }

    @Override
    public void invokeAndKeepAlive(Object object) {
    }

    @Override
    public void invoke(Object object) {
        getPromise().reject(parseData(object));
    }
}
