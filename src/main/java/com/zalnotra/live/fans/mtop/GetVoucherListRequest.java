/*
 * Requests, session-bound, the vouchers of a live session with paging pinned to page 1 and page
 * size 10. Callers cannot ask for later pages.
 */
package com.zalnotra.live.fans.mtop;

import com.alibaba.fastjson.JSONObject;

public class GetVoucherListRequest extends BaseMtopDataRequest {
    public String liveUuid;

    public GetVoucherListRequest(String liveUuid, ResponseListener responseListener) {
        super(responseListener);
        this.liveUuid = liveUuid;
    }

    @Override
    public void addApiParams(JSONObject params) {
        params.put("liveUuid", liveUuid);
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
