/*
 * Base class for one remote API call through LazMtopClient. Subclasses supply the API name,
 * version, parameters and a parser, and may override the HTTP method (GET by default) and session
 * sensitivity (false by default). sendRequest builds a LazMtopRequest from these hooks and starts
 * a new client, keeping it in mClient so destroy can cancel it. The client reports back through
 * the inherited onResultSuccess and onResultError callbacks. These parse the data object, or pass
 * on the raw error, and forward the result with this request to the optional ResponseListener.
 */
package com.zalnotra.live.fans.mtop;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.common.network.LazAbsRemoteListener;
import com.zalnotra.live.common.network.LazMtopClient;
import com.zalnotra.live.common.network.LazMtopRequest;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

abstract public class BaseMtopDataRequest<T> extends LazAbsRemoteListener {

    public interface ResponseListener<T> {
        void onResponseSuccess(BaseMtopDataRequest<T> request, T response);

        void onResponseError(BaseMtopDataRequest<T> request, MtopResponse baseOutDo, String errorMsg);
    }

    /**
     * Live parameter map: every send runs addApiParams into it, overwriting that subclass's keys,
     * while extra keys a caller put in through getParams stay.
     */
    public JSONObject mParams = new JSONObject();
    public LazMtopClient mClient;
    public ResponseListener<T> mResponseListener;

    public BaseMtopDataRequest(ResponseListener<T> responseListener) {
        mResponseListener = responseListener;
    }

    abstract public void addApiParams(JSONObject params);

    abstract public String getApiName();

    abstract public String getApiVersion();

    abstract public T parseResponse(JSONObject dataJsonObject);

    public MethodEnum method() {
        return MethodEnum.GET;
    }

    public boolean isSessionSensitive() {
        return false;
    }

    public JSONObject getParams() {
        return mParams;
    }

    private LazMtopRequest createRequest() {
        LazMtopRequest request = new LazMtopRequest(getApiName(), getApiVersion());
        addApiParams(mParams);
        request.requestParams = mParams;
        request.httpMethod = method();
        request.sessionSensitive = isSessionSensitive();
        return request;
    }

    public void sendRequest() {
        LazMtopRequest mtopRequest = createRequest();

        mClient = new LazMtopClient(mtopRequest, this);
        mClient.startRequest();
    }

    /**
     * Cancels any call in flight and drops the client; with no prior send it only clears the
     * already-null field.
     */
    public void destroy() {
        if (mClient != null) {
            mClient.cancelRequest();
        }
        mClient = null;
    }

    @Override
    public void onResultError(MtopResponse response, String errorMsg) {
        if (mResponseListener != null) {
            mResponseListener.onResponseError(this, response, errorMsg);
        }
    }

    @Override
    public void onResultSuccess(JSONObject dataJsonObject) {
        // Parsing runs before the listener check, so subclass parse side effects happen even when
        // no listener is set.
        T response = parseResponse(dataJsonObject);
        if (mResponseListener != null) {
            mResponseListener.onResponseSuccess(this, response);
        }
    }
}
