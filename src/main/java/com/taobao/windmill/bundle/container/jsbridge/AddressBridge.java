/*
 * Handles a script call to choose an address by passing it to the IWMLEBizService registered with
 * WMLServiceManager and relaying the service's callbacks to the invocation context. The service
 * found is kept, so later onActivityResult and onDestroy calls reach it. Those two calls only
 * forward once choose has run and found a service.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.service.IWMLEBizService;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.Map;

public class AddressBridge extends ContainerBaseBridge {
    /**
     * Every choose call overwrites this field. It is null before the first call, or when no
     * service is registered.
     */
    public IWMLEBizService eBizService;

    @JSBridgeMethod(uiThread = true)
    public void choose(Map<String, Object> params, JSInvokeContext context) {
        eBizService = WMLServiceManager.getService(IWMLEBizService.class);
        if (eBizService != null) {
            eBizService.chooseAddress(context.a_5(), params, new IWMLEBizService.IWMLEBizCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    context.b((Object) data);
                }

                @Override
                public void onFail(String error, String errorMsg, JSONObject data) {
                    // String failures go through callError, which wraps the code and message in a
                    // JSONObject. The data argument is dropped on this path.
                    callError(context, error, errorMsg);
                }

                @Override
                public void onFail(Status status, Object data) {
                    context.a(status, data);
                }
            });
        } else {
            // With no service registered, the reply is Status.NOT_SUPPORTED rather than an error
            // object.
            context.a(Status.NOT_SUPPORTED);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (eBizService != null) {
            eBizService.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {

        if (eBizService != null) {
            eBizService.onDestroy();
        }

        super.onDestroy();
    }
}
