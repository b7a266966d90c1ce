/*
 * Adapts a Weex JS callback to a CallbackPromise for success. Both invoke and invokeAndKeepAlive
 * turn the payload into a map, add status SUCCESS unless one is present, and resolve the promise
 * with it.
 */
package com.taobao.windmill.rt.weex.module.invoke;

import common.windmill.runtime.bridge.callback.BaseCallback;
import common.windmill.runtime.bridge.callback.CallbackPromise;

import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

public class WXSuccessCallback extends BaseCallback implements JSCallback {
    public WXSuccessCallback(CallbackPromise promise) {
        super(promise);
    }

    private Map<String, Object> parseData(Object data) {
        Map<String, Object> dataToMap = parseDataToMap(data);
        // A supplied status is kept, so a payload carrying status FAILED still resolves.
        if(!dataToMap.containsKey("status")) {
            dataToMap.put("status", "SUCCESS");
        }
        return dataToMap;
    }

    @Override
    public void invokeAndKeepAlive(Object object) {
        getPromise().resolve(parseData(object));
    }

    @Override
    public void invoke(Object object) {
        getPromise().resolve(parseData(object));
    }
}
