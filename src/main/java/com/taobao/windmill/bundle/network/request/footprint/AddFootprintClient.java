/*
 * Sends the footprint-add gateway request, version 1.0, with the user's session and the ecode flag
 * turned on. It turns a successful answer body into the "result" string found under "data".
 */
package com.taobao.windmill.bundle.network.request.footprint;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.AsyncMtopRequestClient;
import com.taobao.windmill.bundle.network.MtopRequestListener;

import common.windmill.bundle.kit.network.request.footprint.AddFootprintRequest;
import mtopsdk.mtop.domain.MtopRequest;

/**
 * Leaves the signed-in user's footprint for a mini app they opened; its answer is the server's
 * "result" text.
 */
public class AddFootprintClient extends AsyncMtopRequestClient<AddFootprintRequest, String> {

    public AddFootprintClient(AddFootprintRequest params, MtopRequestListener<String> listener) {
        super(params, listener);
    }

    /**
     * The base setup runs first, and the session and ecode flags are set after it.
     */
    @Override
    public void configMtopRequest(MtopRequest request) {
        super.configMtopRequest(request);
        request.setNeedEcode(true);
        request.setNeedSession(true);
    }

    @Override
    public String getApiName() {
        return "mtop.taobao.miniapp.footprint.add";
    }

    @Override
    public String getApiVersion() {
        return "1.0";
    }

    /**
     * An empty body gives null without being parsed. Otherwise {"data":{"result":"ok"}} gives
     * "ok", and a body with no "data" object gives null.
     */
    @Override
    public String configSuccessResponse(String successData) {
        if (TextUtils.isEmpty(successData)) {
            return null;
        }
        JSONObject data = JSON.parseObject(successData).getJSONObject("data");
        return data == null ? null : data.getString("result");
    }

    /**
     * Every failed answer comes back as null, and none of the body's data is kept.
     */
    @Override
    public String configFailureResponse(String failureData) {
        return null;
    }
}
