/*
 * A fluent builder over LazMtopRequest. toApi picks the API, version and method; sessionSensitive
 * and addParams adjust the request; send attaches the collected params, starts a LazMtopClient and
 * forwards its result to a NetworkListener. Configure the request fully before send, because
 * params are copied into the underlying request only there.
 */
package com.zalnotra.android.videoproduction.network;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.anchor.network.LazAbsRemoteListener;
import com.zalnotra.live.anchor.network.LazMtopClient;
import com.zalnotra.live.anchor.network.LazMtopRequest;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class Request {
    LazMtopRequest mtopRequest;

    /**
     * Created by the first addParams call, so a request with no params never calls
     * setRequestParams.
     */
    JSONObject params;

    private Request(LazMtopRequest mtopRequest) {
        this.mtopRequest = mtopRequest;
    }

    /**
     * Shorthand for version "1.0" with GET.
     */
    public static Request toApi(String api) {
        return toApi(api, MethodEnum.GET);
    }

    public static Request toApi(String api, MethodEnum httpMethod) {
        LazMtopRequest request = new LazMtopRequest(api, "1.0");
        request.httpMethod = httpMethod;
        return new Request(request);
    }

    /**
     * Unlike the other two factories, this leaves httpMethod at whatever LazMtopRequest sets by
     * default.
     */
    public static Request toApi(String api, String version) {
        LazMtopRequest request = new LazMtopRequest(api, version);
        return new Request(request);
    }

    public Request sessionSensitive() {
        this.mtopRequest.sessionSensitive = true;
        return this;
    }

    /**
     * Adding a key that already exists replaces its earlier value.
     */
    public Request addParams(String key, Object value) {
        if (params == null) {
            params = new JSONObject();
        }
        params.put(key, value);
        return this;
    }

    /**
     * Lets callers add optional fields without breaking the fluent chain.
     */
    public Request addParams(String key, Object value, boolean condition) {
        if (condition) {
            addParams(key, value);
        }
        return this;
    }

    public Request send(NetworkListener listener) {
        if (params != null) {
            this.mtopRequest.setRequestParams(params);
        }

        LazMtopClient client = new LazMtopClient(mtopRequest, new LazAbsRemoteListener() {
            @Override
            public void onResultSuccess(JSONObject dataJsonObject) {
                // With a null listener, results are dropped without error, and the same holds for
                // failures below.
                if (listener != null) {
                    listener.onSuccess(dataJsonObject);
                }
            }

            @Override
            public void onResultError(MtopResponse mtopResponse, String errorCode) {
                if (listener != null) {
                    listener.onFailure(mtopResponse, errorCode);
                }
            }
        });
        client.startRequest();

        return this;
    }

    public interface NetworkListener {
        void onSuccess(JSONObject dataJsonObject);

        void onFailure(MtopResponse mtopResponse, String errorCode);
    }
}
