/*
 * Fetches business info for a live session without a user session and maps its data object onto
 * LiveBizInfoModel. The model holds only the follow-voucher popup info.
 */
package com.zalnotra.live.fans.mtop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.fans.model.LiveBizInfoModel;

public class GetLiveBizInfoRequest extends BaseMtopDataRequest<LiveBizInfoModel> {
    public String liveUuid;

    public GetLiveBizInfoRequest(String liveUuid, ResponseListener<LiveBizInfoModel> response) {
        super(response);
        this.liveUuid = liveUuid;
    }

    @Override
    public void addApiParams(JSONObject params) {
        params.put("liveUuid", liveUuid);
    }

    @Override
    public LiveBizInfoModel parseResponse(JSONObject dataJsonObject) {
        // The data object must be present. It is re-serialised to text and parsed into the model,
        // so fields that don't match the model are ignored and missing ones stay null.
        return JSON.parseObject(dataJsonObject.getJSONObject("data").toJSONString(),
                LiveBizInfoModel.class);
    }

    @Override
    public String getApiName() {
        return "mtop.lazada.live.query.post";
    }

    @Override
    public String getApiVersion() {
        return "1.0";
    }

    @Override
    public boolean isSessionSensitive() {
        return false;
    }
}
