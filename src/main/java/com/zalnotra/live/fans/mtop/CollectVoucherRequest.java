/*
 * POSTs a session-bound voucher claim for one seller and spread id, always with applyValue 1. The
 * server's display message becomes the String result.
 */
package com.zalnotra.live.fans.mtop;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.MethodEnum;

public class CollectVoucherRequest extends BaseMtopDataRequest<String> {
    public static final String TAG = GetChatDataRequest.class.getSimpleName();
    public long mSellerId;
    public String spreadId;

    public CollectVoucherRequest(long sellerId, String spreadId, ResponseListener responseListener) {
        super(responseListener);

        mSellerId = sellerId;
        this.spreadId = spreadId;
    }

    @Override
    public void addApiParams(JSONObject params) {
        params.put("sellerId", mSellerId);
        params.put("spreadId", spreadId);
        params.put("applyValue", 1);
    }

    @Override
    public MethodEnum method() {
        return MethodEnum.POST;
    }

    @Override
    public String parseResponse(JSONObject dataJsonObject) {
        // The response data must hold an errorCode object. Its displayMessage is returned as the
        // result even on the success path, so listeners show the server's own wording.
        JSONObject errorCode = dataJsonObject.getJSONObject("errorCode");
        return errorCode.getString("displayMessage");
    }

    @Override
    public String getApiName() {
        return "mtop.lazada.promotion.voucher.spread";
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
