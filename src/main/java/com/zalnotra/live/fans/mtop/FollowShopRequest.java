/*
 * Sends a session-bound follow for one shop id, using the inherited GET method.
 */
package com.zalnotra.live.fans.mtop;

import com.alibaba.fastjson.JSONObject;

public class FollowShopRequest extends BaseMtopDataRequest{

    public long shopId;

    public FollowShopRequest(long shopId, ResponseListener responseListener) {
        super(responseListener);

        this.shopId = shopId;
    }

    @Override
    public void addApiParams(JSONObject params) {
        params.put("shopId", shopId);
    }


    @Override
    public Object parseResponse(JSONObject dataJsonObject) {
        return null;
    }

    @Override
    public String getApiName() {
        return "mtop.lazada.shop.follow.byshopid.follow";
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
