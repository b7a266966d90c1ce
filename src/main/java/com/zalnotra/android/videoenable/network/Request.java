/*
 * Builds and sends one gateway call. create() names the API, chained setters add the response
 * class, method, JSON params and listener, and startRequest() sends them. Each call goes out as
 * version 1.0 with the session flag on, through the gateway instance that the video SDK runtime
 * provides.
 */
package com.zalnotra.android.videoenable.network;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.zalnotra.android.videosdk.runtime.LazVideoSDKRuntime;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;

/**
 * One gateway call of the video SDK (version 1.0, session needed), answered as the given response
 * class through the app's gateway client.
 */
public class Request {
    private final String api;
    private Class<?> responseClass;
    /**
     * GET unless setMethod changes it.
     */
    private MethodEnum method = MethodEnum.GET;
    private JSONObject params;
    private SimpleRemoteListener listener;

    private Request(String api) {
        this.api = api;
    }

    public static Request create(String api) {
        return new Request(api);
    }

    public Request setResponseClass(Class<?> responseClass) {
        this.responseClass = responseClass;
        return this;
    }

    public Request setMethod(MethodEnum method) {
        this.method = method;
        return this;
    }

    public Request setRequestParams(JSONObject params) {
        this.params = params;
        return this;
    }

    public Request setListener(SimpleRemoteListener listener) {
        this.listener = listener;
        return this;
    }

    public void startRequest() {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion("1.0");
        request.setNeedEcode(true);
        // With no params an empty JSON object is sent rather than no data.
        request.setData(params == null ? "{}" : params.toJSONString());
        MtopBusiness business = MtopBusiness.build(LazVideoSDKRuntime.getInstance().getIVideoSDKRuntimeProvider().getMtopInstance(), request);
        business.reqMethod(method);
        // The listener is registered before the start, so it is in place when the answer arrives;
        // the answer is parsed into responseClass.
        business.registerListener(listener);
        business.startRequest(responseClass);
    }
}
