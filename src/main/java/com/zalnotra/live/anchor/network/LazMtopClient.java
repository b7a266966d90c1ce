/*
 * Turns a LazMtopRequest into a configured MtopBusiness at construction, then lets the caller
 * start it, run it synchronously or cancel it. If the request is null or fails checkValid, no
 * business object is built and all three calls do nothing, with syncRequest returning null. Only
 * options with non-default values are forwarded, and the listener is attached only when it is
 * non-null.
 */
package com.zalnotra.live.anchor.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.anchor.runtime.LazLivePushSDKRuntime;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class LazMtopClient {

    private MtopBusiness mtopBusiness;

    private LazAbsRemoteListener listener;

    public LazMtopClient(LazMtopRequest request, LazAbsRemoteListener listener) {
        MtopRequest nativeRequest = generateMtopRequest(request);
        this.listener = listener;
        if (nativeRequest != null) {
            mtopBusiness = MtopBusiness.k0(LazLivePushSDKRuntime.getInstance().getILivePushProvider().getMtopInstance(), nativeRequest);
            // Reached only with a valid, non-null request. This branch needs sessionSensitive
            // true, localSession false and isInLazadaBuyer false, which matches the rule
            // documented on localSession.
            if (request.sessionSensitive && !request.localSession && !LazLivePushSDKRuntime.getInstance().isInLazadaBuyer()) {
                mtopBusiness.j1("buyer");
            }

            // A non-empty tag is sent as the EagleEye-UserData header and is also passed under the
            // key tb_eagleeyex_scm_project. A null or empty tag skips both.
            if (!TextUtils.isEmpty(request.isolateTag)) {
                Map<String, String> headers = new HashMap<>();
                headers.put("EagleEye-UserData", request.isolateTag);
                mtopBusiness.x0(headers);
                mtopBusiness.a0("tb_eagleeyex_scm_project", request.isolateTag);
            }

            mtopBusiness.J0(request.httpMethod);
            // The defaults of -1 for both timeouts and 0 for retries are skipped, so nothing is
            // passed for them.
            if (request.connectionTimeoutMills > 0) {
                mtopBusiness.P0(request.connectionTimeoutMills);
            }

            if (request.socketTimeoutMills > 0) {
                mtopBusiness.h1(request.socketTimeoutMills);
            }

            if (request.retryTimes > 0) {
                mtopBusiness.L0(request.retryTimes);
            }

            if (request.useWua) {
                mtopBusiness.q1();
            }

            if (listener != null) {
                mtopBusiness.G0(this.listener);
            }

        }

    }

    private MtopRequest generateMtopRequest(LazMtopRequest request) {
        if (request != null && request.checkValid()) {
            MtopRequest nativeRequest = new MtopRequest();
            nativeRequest.setApiName(request.mtopApiName);
            nativeRequest.setVersion(request.mtopApiVersion);
            // Params are serialized with fastjson, so {"liveId":1} becomes that same JSON string
            // as data. Null params leave data unset.
            nativeRequest.setNeedEcode(request.sessionSensitive);
            if (request.requestParams != null) {
                nativeRequest.setData(JSON.toJSONString(request.requestParams));
            }
            return nativeRequest;
        } else {
            return null;
        }
    }

    public void cancelRequest() {
        if (mtopBusiness != null) {
            mtopBusiness.m0();
        }
        // Drops only this client's reference; the business object was already given the listener
        // at construction.
        listener = null;
    }

    public void startRequest() {
        if (mtopBusiness != null) {
            mtopBusiness.l1();
        }
    }

    public MtopResponse syncRequest() {
        return mtopBusiness != null ? mtopBusiness.syncRequest() : null;
    }
}
