package com.global.seller.center.foundation.miniapp.proxy;

import c.c.i.r.d.f.b_2;
import c.c.i.r.d.f.c_2;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.model.ResponseDO;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;

/**
 * The mini-app runtime's own gateway calls (permission tokens, scope changes, ...) through the app's gateway client:
 * the answer's body is handed on as it came, with the error code and message of a failed call.
 */
public class LazNetworkProxy implements INetworkProxy {
    /** The engine's request client, handing bodies on unparsed. */
    private static class RawClient extends c_2<RequestParams, byte[], byte[]> {
        /**
         * Returning the bytes unchanged keeps the body raw for ResponseDO.data.
         */
        @Override
        public byte[] configSuccessResponse(byte[] bytes) {
            return bytes;
        }

        @Override
        public byte[] configFailureResponse(byte[] bytes) {
            return bytes;
        }
    }

    @Override
    public ResponseDO execute(RequestParams params) {
        b_2<byte[], byte[]> answer = new RawClient().execute(params);
        ResponseDO response = new ResponseDO();
        response.success = answer.a_6;
        // The same flag that sets success picks which of the two bodies is passed on.
        response.data = answer.a_6 ? answer.a : answer.b;
        response.errorCode = answer.a_5;
        response.errorMsg = answer.b_5;
        return response;
    }

    @Override
    public void executeAsync(final RequestParams params, final RequestListener listener) {
        // Listener callbacks run on the IO executor's thread, not the main thread.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IO).execute(new Runnable() {
            @Override
            public void run() {
                ResponseDO response = execute(params);
                // With no listener the request is still sent and its answer dropped.
                if (listener == null) {
                    return;
                }
                if (response.success) {
                    listener.onSuccess(response);
                } else {
                    listener.onFailure(response);
                }
            }
        });
    }
}
