/*
 * Base class for the container's script bridges, giving two helpers that reply through context.a.
 * One builds a JSONObject holding errorCode and errorMsg keys; the other passes any object through
 * unchanged.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSInvokeContext;

public class ContainerBaseBridge extends JSBridge {

    public void callError(JSInvokeContext context, String error, String errorMsg) {
        JSONObject object = new JSONObject();
        object.put("errorCode", error);
        object.put("errorMsg", errorMsg);
        context.a((Object) object);
    }

    public void callError(JSInvokeContext context, Object data) {
        context.a(data);
    }
}
