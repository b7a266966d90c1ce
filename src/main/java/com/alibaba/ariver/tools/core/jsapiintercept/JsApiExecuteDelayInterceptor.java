/*
 * Looks up a delay config for each JS API callback. When delay is enabled with a positive time, it
 * tags the callback and records that time for getDelayTimeInMills. The response itself is always
 * returned unchanged.
 */
package com.alibaba.ariver.tools.core.jsapiintercept;

import ariver.tools.support.impl.jsapi.executedelay.JsApiExecuteDelayConfig;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.biz.jsapiexecutedelay.RVToolsJsApiExecuteDelayManager;
import com.alibaba.fastjson.JSONObject;

public class JsApiExecuteDelayInterceptor extends JsApiCallbackInterceptorBase {
    /**
     * Zero until the first positive delay is recorded; after that it keeps the last positive delay
     * until another replaces it.
     */
    public long mDelayTimeInMills = 0;

    public long getDelayTimeInMills() {
        return mDelayTimeInMills;
    }

    @Override
    public JSONObject interceptCallback(NativeCallContext nativeCallContext, JSONObject callbackResponse) {
        JsApiExecuteDelayConfig config =
                RVToolsJsApiExecuteDelayManager.getInstance().findJsApiExecuteDelayConfig(nativeCallContext);
        if (config.isDelayEnabled() && config.getDelayTimeInMills() > 0) {
            RVLogger.d(getLogTag(), "need delay for jsapi: "
                    + nativeCallContext.getName() + ", DelayTimeInMills = " + config.getDelayTimeInMills());
            setFlag(InterceptFlag.HANDLE_BY_JSAPI_DELAY);
            mDelayTimeInMills = config.getDelayTimeInMills();
        } else if (config.isDelayEnabled()) {
            RVLogger.d(getLogTag(), "need delay for jsapi: "
                    + nativeCallContext.getName() + ", but DelayTimeInMills <= 0");
        }
        return callbackResponse;
    }
}
