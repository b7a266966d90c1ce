/*
 * Lets script check whether it runs inside a Windmill container: it succeeds with an empty string
 * when the invoke context is an IWMLContext and fails with an empty string otherwise.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.Map;

public class WindmillEnv extends ContainerBaseBridge {

    @JSBridgeMethod(uiThread = true)
    public void isWindmill(Map<String, Object> params, JSInvokeContext invokeContext) {
        if (invokeContext.getContext() instanceof IWMLContext) {
            invokeContext.success("");
        } else {
            invokeContext.failed((Object)"");
        }
    }
}
