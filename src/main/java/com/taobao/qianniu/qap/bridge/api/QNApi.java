package com.taobao.qianniu.qap.bridge.api;

import com.taobao.qianniu.qap.bridge.CallbackContext;

import qap.sdk.plugin.core.bridge.ApiPlugin;

/**
 * Base of a host's "QN" bridge plugin: besides its own methods a page can reach it with
 * caller({"event", "biz"}), which the host dispatches on the event name.
 */
public abstract class QNApi extends ApiPlugin {

    /**
     * Does nothing and calls no callback unless a subclass overrides it.
     */
    public void caller(String params, CallbackContext callbackContext) {
    }
}
