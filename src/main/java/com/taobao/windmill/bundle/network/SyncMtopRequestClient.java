package com.taobao.windmill.bundle.network;

import android.text.TextUtils;

import commons.windmill.base.runtime.network.BaseRequestClient;
import commons.windmill.base.runtime.network.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.service.IWMLAppService;

/**
 * Base of the container requests that wait for their answer (run off the main thread). A failed
 * answer's data is the body's data with the API's name under "api".
 */
public abstract class SyncMtopRequestClient<E extends RequestParams> extends BaseRequestClient<E, Object> {

    public SyncMtopRequestClient(E params) {
        super(params);
    }

    public IWMLAppService.AppResult execute() {
        // syncRequest blocks until the answer comes, so this must not run on the main thread.
        return buildResponse(mMtopBusiness.syncRequest());
    }

    /** The body's "data" object (empty when there is none). */
    public static JSONObject dataOf(String body) {
        // A null or empty body, or one without "data", yields a new empty object and never null,
        // so callers can put into it.
        JSONObject json = TextUtils.isEmpty(body) ? null : JSON.parseObject(body);
        JSONObject data = json == null ? null : json.getJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    @Override
    public Object configFailureResponse(String failureData) {
        JSONObject data = dataOf(failureData);
        // For example, the body {"data":{"x":1}} gives {"x":1,"api":"<this client's API name>"}.
        data.put("api", getApiName());
        return data;
    }
}
