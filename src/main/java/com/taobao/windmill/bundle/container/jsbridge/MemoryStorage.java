/*
 * Gives scripts a key-value store held in memory, which works only when context.a_5() is an
 * IWMLContext; otherwise both calls reply with INVALID_OPERATION and a fixed message. setItem
 * checks its input and stores through putMemoryStorage, and getItem reads back through
 * getMemoryStorage. Values therefore last as long as that IWMLContext keeps them.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于内存的 Storage
 *
 */
public class MemoryStorage extends ContainerBaseBridge {

    @JSBridgeMethod(uiThread = true)
    public void setItem(Map<String, Object> apiParams, final JSInvokeContext context) {
        if (context.a_5() instanceof IWMLContext) {
            // Checks run in order: null or empty params, then a missing key, then a missing value.
            // Each failure replies with PARAM_ERROR and returns early. A value that is present but
            // null counts as missing, so null cannot be stored.
            if (apiParams == null || apiParams.isEmpty()) {
                callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
                return;
            }
            
            if (apiParams.get("key") == null) {
                callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数 key");
                return;
            }

            if (apiParams.get("value") == null) {
                callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数 value");
                return;
            }
            String key = (String) apiParams.get("key");
            Object value = apiParams.get("value");
            ((IWMLContext)context.a_5()).putMemoryStorage(key, value);
            // A successful store replies with an empty string rather than an object.
            context.b("");

        } else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void getItem(Map<String, Object> apiParams, final JSInvokeContext context) {
        if (context.a_5() instanceof IWMLContext) {
            if (apiParams == null || apiParams.isEmpty()) {
                callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
                return;
            }
            if (apiParams.get("key") == null) {
                callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数 key");
                return;
            }
            String key = (String) apiParams.get("key");
            // The result is not checked: whatever getMemoryStorage returns, null included, is
            // wrapped as {data: value}.
            Object value = ((IWMLContext)context.a_5()).getMemoryStorage(key);
            Map< String, Object> resultData = new HashMap<>();
            resultData.put("data", value);
            context.b((Object) resultData);
        } else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }
}
