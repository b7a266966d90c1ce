package com.alibaba.triver.triver_shop.preload.datacenter;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop data center's query for a shop page's first screen
 * ("mtop.miniapp.shop.datacenter.query", name chosen here), its request data sent as JSON text.
 */
public class ShopDataCenterRequestParam extends RequestParams {
    public final String appId;
    public final JSONObject requestData;

    public ShopDataCenterRequestParam(String appId, Bundle startParams, JSONObject requestData) {
        this.appId = appId;
        this.requestData = requestData;
        // The API and its version are fixed; only appId and the request data vary.
        this.api = "mtop.miniapp.shop.datacenter.query";
        this.version = "1.0";
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", appId);
        // Sent as JSON text rather than a nested object, so requestData must not be null.
        params.put("requestData", requestData.toJSONString());
        return params;
    }
}
