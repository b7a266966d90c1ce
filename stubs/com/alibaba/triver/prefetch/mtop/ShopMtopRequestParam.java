// Stand-in for the mini-app engine (outside code): the gateway call that fetches a shop's page data
// ("mtop.miniapp.shop.page.fetch", name chosen here) with the shop's url params.
package com.alibaba.triver.prefetch.mtop;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class ShopMtopRequestParam extends RequestParams {
    public final String appId;
    public final Map<String, String> shopParams;

    public ShopMtopRequestParam(String appId, Bundle startParams, Map<String, String> shopParams) {
        this.appId = appId;
        this.shopParams = shopParams;
        this.api = "mtop.miniapp.shop.page.fetch";
        this.version = "1.0";
    }

    @Override
    public Map<String, Object> toMap() {
        return new HashMap<String, Object>(shopParams);
    }
}
