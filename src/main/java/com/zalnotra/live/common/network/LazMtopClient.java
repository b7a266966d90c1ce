/*
 * Wraps one Mtop call. The constructor converts a LazMtopRequest into an MtopRequest, builds an
 * MtopBusiness on the runtime provider's Mtop instance, applies the request's options and attaches
 * the listener. Callers then run it with startRequest for an asynchronous call or syncRequest for
 * a blocking one, and can stop it with cancelRequest. A null or invalid request leaves
 * mtopBusiness null, so every later call does nothing or returns null.
 */
package com.zalnotra.live.common.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.runtime.LazLivePushSDKRuntime;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class LazMtopClient {

    public MtopBusiness mtopBusiness;

    public LazAbsRemoteListener listener;

    public LazMtopClient(LazMtopRequest request, LazAbsRemoteListener listener) {
        MtopRequest mtopRequest = generateMtopRequest(request);
        this.listener = listener;
        if (mtopRequest != null) {
            mtopBusiness = MtopBusiness.a(LazLivePushSDKRuntime.getInstance().getILivePushProvider().getMtopInstance(), mtopRequest);
            // A request that is session-sensitive, not using the local session, and not running
            // inside the buyer app gets "buyer" passed to p().
            if (request.sessionSensitive && !request.localSession
                    && !LazLivePushSDKRuntime.getInstance().isInLazadaBuyer()) {
                mtopBusiness.p("buyer");
            }
            // A non-empty isolation tag is sent both as the EagleEye-UserData header and as the
            // tb_eagleeyex_scm_project value.
            if (!TextUtils.isEmpty(request.isolateTag)) {
                Map<String, String> extHeaders = new HashMap<>();
                extHeaders.put("EagleEye-UserData", request.isolateTag);
                mtopBusiness.a(extHeaders);
                mtopBusiness.a("tb_eagleeyex_scm_project", request.isolateTag);
            }
            mtopBusiness.a(request.httpMethod);
            // Timeouts and the retry count are applied only when positive, so the request defaults
            // of -1 and 0 leave the Mtop settings unchanged.
            if (request.connectionTimeoutMills > 0) {
                mtopBusiness.c(request.connectionTimeoutMills);
            }
            if (request.socketTimeoutMills > 0) {
                mtopBusiness.f(request.socketTimeoutMills);
            }
            if (request.retryTimes > 0) {
                mtopBusiness.a(request.retryTimes);
            }
            if (request.useWua) {
                mtopBusiness.m();
            }
            // With a null listener the call still runs, but no callback receives the result.
            if (listener != null) {
                mtopBusiness.a(this.listener);
            }
        }
    }

    private MtopRequest generateMtopRequest(LazMtopRequest request) {
        // Returns null unless both the API name and version are non-empty; needEcode follows
        // sessionSensitive, and params are serialized to a JSON string only when present.
        if (request != null && request.checkValid()) {
            MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName(request.mtopApiName);
            mtopRequest.setVersion(request.mtopApiVersion);
            mtopRequest.setNeedEcode(request.sessionSensitive);
            if (request.requestParams != null) {
                mtopRequest.setData(JSON.toJSONString(request.requestParams));
            }
            return mtopRequest;
        }
        return null;
    }

    public void cancelRequest() {
        if (mtopBusiness != null) {
            mtopBusiness.n();
        }
        // Clearing the field runs even when no business object was built.
        listener = null;
    }

    public void startRequest() {
        if (mtopBusiness != null) {
            mtopBusiness.v();
        }
    }

    public MtopResponse syncRequest() {
        // Null when construction built no business object; otherwise the result of the blocking
        // call.
        return mtopBusiness != null ? mtopBusiness.k() : null;
    }

}
