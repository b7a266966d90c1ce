/*
 * Fluent builder for one backend request. toApi creates the underlying LazMtopRequest, addParams
 * collects parameters into a JSON object, sessionSensitive and localSession set flags on the
 * request, and send attaches the parameters and starts the client. send adapts the client's result
 * callbacks to the small NetworkListener interface, and a null listener is allowed.
 */
package com.zalnotra.live.anchor.common;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.anchor.network.LazAbsRemoteListener;
import com.zalnotra.live.anchor.network.LazMtopClient;
import com.zalnotra.live.anchor.network.LazMtopRequest;

import mtopsdk.mtop.domain.MtopResponse;

public class Request {
    /**
     * Holds the API name, version and flags; the builder methods change it in place.
     */
    LazMtopRequest mtopRequest;
    /**
     * Created only on the first addParams, so a request with no parameters never sets any.
     */
    JSONObject params;

    private Request(LazMtopRequest mtopRequest) {
        this.mtopRequest = mtopRequest;
    }

    public static Request toApi(String apiName) {
        // Defaults the API version to "1.0".
        return new Request(new LazMtopRequest(apiName, "1.0"));
    }

    public static Request toApi(String apiName, String version) {
        return new Request(new LazMtopRequest(apiName, version));
    }

    public Request addParams(String key, Object val) {
        if (params == null){
            params = new JSONObject();
        }
        // A repeated key replaces the earlier value.
        params.put(key, val);
        return this;
    }

    /**
     * Lets a call chain skip a parameter without breaking the chain; when the condition is false
     * nothing is added.
     */
    public Request addParams(String key, Object val, boolean requestCondition) {
        if (requestCondition){
            addParams(key, val);
        }
        return this;
    }

    public Request sessionSensitive() {
        mtopRequest.sessionSensitive = true;
        return this;
    }

    public Request localSession() {
        mtopRequest.localSession = true;
        return this;
    }

    public Request send(NetworkListener listener) {
        if (params != null){
            mtopRequest.setRequestParams(params);
        }
        // Forwards the client's error and success results to the caller's listener.
        LazAbsRemoteListener ralister = new LazAbsRemoteListener() {
            @Override
            public void onResultError(MtopResponse response, String msg) {
                // A null listener means the result is ignored.
                if (listener != null) {
                    listener.onFailure(response);
                }
            }

            @Override
            public void onResultSuccess(JSONObject object) {
                if (listener != null) {
                    listener.onSuccess(object);
                }
            }
        };
        LazMtopClient client = new LazMtopClient(mtopRequest, ralister);
        // Each send builds and starts a new client, so calling send twice sends the request twice.
        client.startRequest();
        return this;
    }

    public interface NetworkListener{
        void onSuccess(JSONObject response);
        void onFailure(MtopResponse response);
    }
}
