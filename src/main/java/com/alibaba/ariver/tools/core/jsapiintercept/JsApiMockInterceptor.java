/*
 * Swaps a JS API callback response for the configured mock result when the mock manager says this
 * call should be mocked, tagging the callback as handled by mock; otherwise the original response
 * passes through.
 */
package com.alibaba.ariver.tools.core.jsapiintercept;

import ariver.tools.support.impl.jsapi.mock.JsApiMockResult;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.biz.jsapimock.JsApiMockManager;
import com.alibaba.fastjson.JSONObject;

public class JsApiMockInterceptor extends JsApiCallbackInterceptorBase {
    @Override
    public JSONObject interceptCallback(NativeCallContext nativeCallContext, JSONObject callbackResponse) {
        JsApiMockResult mockResult = JsApiMockManager.getInstance().needMockJsApiResult(nativeCallContext);
        // Unlike the inject test interceptor, this only sets the flag and does not mark the
        // callback as intercepted.
        if (mockResult.shouldMock) {
            setFlag(InterceptFlag.HANDLE_BY_JSAPI_MOCK);
            RVLogger.d(getLogTag(), "need mock for jsapi: "
                    + nativeCallContext.getName() + ", mock result= " + mockResult.mockResult);
            return mockResult.mockResult;
        }

        return callbackResponse;
    }
}
