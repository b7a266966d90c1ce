/*
 * Opens a chat through the registered IWMLEBizService when a script asks, and maps the service's
 * three callback outcomes back onto the invocation context.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.service.IWMLEBizService;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.Map;

public class ChatBridge extends ContainerBaseBridge {

    @JSBridgeMethod(uiThread = true)
    public void open(Map<String, Object> apiParams, final JSInvokeContext context) {
        IWMLEBizService eBizService = WMLServiceManager.getService(IWMLEBizService.class);
        if (eBizService != null) {
            eBizService.openChat(apiParams, new IWMLEBizService.IWMLEBizCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    context.b((Object) data);
                }

                @Override
                public void onFail(String error, String errorMsg, JSONObject data) {
                    // The service's extra data is reused as the reply, with errorCode and errorMsg
                    // added to it. A null payload becomes an empty object, so the reply always
                    // carries both keys.
                    if (data == null) {
                        data = new JSONObject();
                    }
                    data.put("errorCode", error);
                    data.put("errorMsg", errorMsg);
                    context.a((Object) data);
                }

                @Override
                public void onFail(Status status, Object data) {
                    context.a(status, data);
                }
            });
        } else {
            // With no service registered, the caller gets INVALID_OPERATION's error code and a
            // fixed message through callError.
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "方法不支持");
        }

    }
}
