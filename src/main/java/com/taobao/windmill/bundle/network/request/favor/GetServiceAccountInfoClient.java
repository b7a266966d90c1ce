/*
 * Calls the notify-info API, version 1.0, and extracts one string from a success body: the "name"
 * field inside data.result. Failure bodies are not parsed.
 */
package com.taobao.windmill.bundle.network.request.favor;

import android.text.TextUtils;

import commons.windmill.base.runtime.network.request.favor.ServiceAccountParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.AsyncMtopRequestClient;
import com.taobao.windmill.bundle.network.MtopRequestListener;

public class GetServiceAccountInfoClient extends AsyncMtopRequestClient<ServiceAccountParams, String> {

    public GetServiceAccountInfoClient(ServiceAccountParams favorParams, MtopRequestListener<String> listener) {
        super(favorParams, listener);
    }

    @Override
    public String getApiName() {
        return API();
    }

    public static String API() {
        return "mtop.taobao.miniapp.relative.notify.info.get";
    }

    @Override
    public String getApiVersion() {
        return "1.0";
    }

    /**
     * Walks data, then result, and returns result.name; an empty body or a missing or empty level
     * gives null. For example, {"data":{"result":{"name":"shop"}}} gives "shop",
     * {"data":{"result":{}}} gives null, and a result object without "name" also gives null from
     * getString.
     */
    @Override
    public String configSuccessResponse(String successData) {
        if (TextUtils.isEmpty(successData)) {
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(successData);
        JSONObject dataObject = jsonObject.getJSONObject("data");
        if (dataObject != null && !dataObject.isEmpty()) {
            JSONObject resultObject = dataObject.getJSONObject("result");
            if (resultObject != null && !resultObject.isEmpty()) {
                return resultObject.getString("name");
            }
        }
        return null;
    }

    @Override
    public String configFailureResponse(String failureData) {
        return null;
    }
}
