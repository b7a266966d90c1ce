package com.taobao.windmill.rt.module.base;

import com.taobao.windmill.module.base.JSBridge;

import common.windmill.runtime.bridge.callback.invoker.MethodInvoker;

/**
 * Makes the instances of one bridge class and finds its page-callable methods by name.
 */
public interface JSBridgeFactory<T extends JSBridge> {

    /**
     * The manager calls this once per module, under its lock, and again only after onDestroy has
     * cleared it.
     */
    T createInstance() throws Exception;

    /**
     * Null means the class has no such method. The manager then answers false.
     */
    MethodInvoker getMethodInvoker(String methodName);
}
