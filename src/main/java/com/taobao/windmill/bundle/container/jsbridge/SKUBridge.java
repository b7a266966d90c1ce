/*
 * Opens and hides a SKU panel by handing the call arguments to IWMLEBizService from
 * WMLServiceManager and relaying its callback back to JavaScript. When no such service is
 * registered both methods answer NOT_SUPPORTED. Activity results reaching this bridge are passed
 * to the same service before the base class sees them.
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

public class SKUBridge extends ContainerBaseBridge {

    @JSBridgeMethod(uiThread = true)
    public void show(Map<String, Object> args, final JSInvokeContext context) {
		IWMLEBizService service = WMLServiceManager.getService(IWMLEBizService.class);
        if (service != null) {
            service.openSKU(context.getHost(), args, new IWMLEBizService.IWMLEBizCallback() {
                @Override
                public void onFail(Status code, Object data) {
					context.fail(code, data);
                }
                @Override
                public void onSuccess(JSONObject data) {
					context.success((Object) data);
                }
                // Service errors given as string codes are folded into the data object under
                // errorCode and errorMsg, creating one when data is null; keys of those names
                // already in data are overwritten.
                @Override
                public void onFail(String errorCode, String errorMessage, JSONObject data) {
					if (data == null) {
						data = new JSONObject();
                    }

					data.put("errorCode", errorCode);
					data.put("errorMsg", errorMessage);
					context.fail((Object) data);
                }
            });
        } else {
            context.fail(Status.NOT_SUPPORTED);
        }
    }


    /**
     * 转交给IWMLEBizService处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The service receives the result first, then the base class handling runs whether or not
		// a service exists.
		IWMLEBizService service = WMLServiceManager.getService(IWMLEBizService.class);
        if (service != null) {
            service.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @JSBridgeMethod(uiThread = true)
    public void hide(Map<String, Object> args, final JSInvokeContext context) {
    	IWMLEBizService service = WMLServiceManager.getService(IWMLEBizService.class);
        if (service != null) {
            service.hideSKU(context.getHost(), args, new IWMLEBizService.IWMLEBizCallback() {
                @Override
                public void onFail(Status code, Object data) {
					context.fail(code, data);
                }
                @Override
                public void onSuccess(JSONObject data) {
					context.success((Object) data);
                }
                // Same folding as in show, so both methods give JS the same error shape.
                @Override
                public void onFail(String errorCode, String errorMessage, JSONObject data) {
					if (data == null) {
						data = new JSONObject();
					}

					data.put("errorCode", errorCode);
					data.put("errorMsg", errorMessage);
					context.fail((Object) data);
                }
            });
        } else {
           context.fail(Status.NOT_SUPPORTED);
        }
    }

}
