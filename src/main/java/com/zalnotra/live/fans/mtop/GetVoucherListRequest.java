package com.zalnotra.live.fans.mtop;

import com.alibaba.fastjson.JSONObject;

/**
 * Raw type; the parse result is always null.
 */
public class GetVoucherListRequest extends BaseMtopDataRequest {


    public GetVoucherListRequest(ResponseListener responseListener) {
        super(responseListener);
    }

    @Override
    public void addApiParams(JSONObject params) {
        // The room id is fixed in code, not passed in.
        params.put("liveUuid", "0d0c4673-79ad-4a54-8352-e841b7301327");
        // Always asks for the first page of ten.
        params.put("pageSize", 10);
        params.put("currentPage", 1);
    }

    @Override
    public Object parseResponse(JSONObject dataJsonObject) {
        return null;
    }

    @Override
    public String getApiName() {
        return "mtop.lazada.live.interactive.voucher.query";
    }

    @Override
    public String getApiVersion() {
        return "1.0";
    }

    @Override
    public boolean isSessionSensitive() {
        return true;
    }
}
