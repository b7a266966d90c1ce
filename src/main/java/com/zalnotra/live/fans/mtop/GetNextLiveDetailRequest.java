/*
 * Loads a live session's details, by uuid and an int action sent as is, into LiveDetail. It also
 * keeps the raw data object so callers can read fields the model does not map.
 */
package com.zalnotra.live.fans.mtop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.common.model.LiveDetail;

public class GetNextLiveDetailRequest extends BaseMtopDataRequest<LiveDetail> {
    public String liveUuid;
    public int action;

    // raw "data" object of the last parsed response
    public JSONObject mJSONObject;

    public GetNextLiveDetailRequest(String liveUuid, int action, ResponseListener<LiveDetail> listener) {
        super(listener);
        this.liveUuid = liveUuid;
        this.action = action;
    }

    @Override
    public void addApiParams(JSONObject params) {
        params.put("liveUuid", liveUuid);
        params.put("action", action);
    }

    /**
     * Null until a response has been parsed; afterwards it holds the data object of the latest
     * one.
     */
    public JSONObject getJSONObject() {
        return mJSONObject;
    }

    @Override
    public LiveDetail parseResponse(JSONObject dataJsonObject) {
        // Stored before conversion, so getJSONObject reflects this response even if mapping to
        // LiveDetail then throws.
        mJSONObject = dataJsonObject.getJSONObject("data");
        return JSON.parseObject(mJSONObject.toJSONString(), LiveDetail.class);
    }

    @Override
    public String getApiName() {
        return "mtop.lazada.live.query";
    }

    @Override
    public String getApiVersion() {
        return "1.1";
    }

    @Override
    public boolean isSessionSensitive() {
        return false;
    }
}
