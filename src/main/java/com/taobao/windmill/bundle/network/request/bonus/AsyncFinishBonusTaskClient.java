/*
 * Calls the task-complete API, version 1.0, with FinishBonusTaskParams and extracts the "data"
 * object of a success body as a JSONObject; failure bodies are never parsed.
 */
package com.taobao.windmill.bundle.network.request.bonus;

import android.text.TextUtils;

import commons.windmill.base.runtime.network.request.bonus.FinishBonusTaskParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.AsyncMtopRequestClient;
import com.taobao.windmill.bundle.network.MtopRequestListener;

public class AsyncFinishBonusTaskClient extends AsyncMtopRequestClient<FinishBonusTaskParams, JSONObject> {

    public AsyncFinishBonusTaskClient(FinishBonusTaskParams finishBonusTaskParams, MtopRequestListener<JSONObject> listener) {
        super(finishBonusTaskParams, listener);
    }

    /**
     * Returns null for an empty body or a missing or empty "data"; for example {"data":{}} gives
     * null and {"data":{"a":1}} gives the inner object {"a":1}.
     */
    @Override
    public JSONObject configSuccessResponse(String successData) {
        if (TextUtils.isEmpty(successData)) {
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(successData);
        JSONObject dataObject = jsonObject.getJSONObject("data");
        if (dataObject != null && !dataObject.isEmpty()) {
            return dataObject;
        }
        return null;
    }

    /**
     * Always null, so failures carry no parsed payload for this call.
     */
    @Override
    public JSONObject configFailureResponse(String failureData) {
        return null;
    }

    @Override
    public String getApiName() {
        return "mtop.taobao.miniapp.task.complete";
    }

    @Override
    public String getApiVersion() {
        return "1.0";
    }
}
