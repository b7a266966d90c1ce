/*
 * Shared base for the favorite clients: API version 1.0, a request() shortcut for executeAysnc,
 * and parsing that reads a boolean "result" from the "data" object. Subclasses only name the API
 * and, where needed, adjust the MtopRequest.
 */
package com.taobao.windmill.bundle.network.request.favor;

import android.text.TextUtils;

import commons.windmill.base.runtime.network.request.favor.FavorParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.AsyncMtopRequestClient;
import com.taobao.windmill.bundle.network.MtopRequestListener;

public abstract class AbsFavorClient extends AsyncMtopRequestClient<FavorParams, Boolean> {

    public AbsFavorClient(FavorParams favorParams, MtopRequestListener<Boolean> listener) {
        super(favorParams, listener);
    }

    public void request() {
        executeAysnc();
    }

    /**
     * Returns null for an empty body or empty "data"; otherwise getBooleanValue gives false when
     * "result" is absent, so {"data":{"x":1}} yields false while {"data":{}} yields null.
     */
    @Override
    public Boolean configSuccessResponse(String successData) {
        if (TextUtils.isEmpty(successData)) {
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(successData);

        JSONObject dataObject = jsonObject.getJSONObject("data");
        if (dataObject != null && !dataObject.isEmpty()) {
            return dataObject.getBooleanValue("result");
        }
        return null;
    }

    /**
     * Failure bodies are not parsed for any favorite client built on this base.
     */
    @Override
    public Boolean configFailureResponse(String failureData) {
        return null;
    }

    @Override
    public String getApiVersion() {
        return "1.0";
    }
}
