/*
 * Replaces a JS API callback response with a mock error response when the inject test manager says
 * this call should get an HTTP error injection, and reports the result to the server.
 */
package com.alibaba.ariver.tools.core.jsapiintercept;

import ariver.tools.support.impl.jsapi.injecttest.InjectTestResult;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.biz.injecttest.RVToolsInjectTestManager;
import com.alibaba.fastjson.JSONObject;

public class InjectTestInterceptor extends JsApiCallbackInterceptorBase {
    @Override
    public JSONObject interceptCallback(NativeCallContext nativeCallContext, JSONObject callbackResponse) {
        if (RVToolsInjectTestManager.getInstance().needDoHttpInjectTest(nativeCallContext)) {
            InjectTestResult injectTestResult = RVToolsInjectTestManager.getInstance().injectHttpError(
                    nativeCallContext);
            // When injection yields no result, the original response passes through and the
            // callback is not marked as intercepted.
            if (injectTestResult != null) {
                setCanIntercept(true);
                setFlag(InterceptFlag.HANDLE_BY_INJECT_TEST);
                RVLogger.e(getLogTag(), "inject test for jsapi: " + nativeCallContext.getName());
                // The server is told the test finished before the mock response goes back to the
                // caller.
                RVToolsInjectTestManager.getInstance().notifyServerInjectTestFinished(injectTestResult);
                return injectTestResult.getMockResponse();
            } else {
                RVLogger.e(getLogTag(), "injectResult=null");
            }
        }
        return callbackResponse;
    }
}
