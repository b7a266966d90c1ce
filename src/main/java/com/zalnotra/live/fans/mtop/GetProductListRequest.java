/*
 * Pages through the products of a live session. Each call sends the page size and the key of the
 * last resource already seen, and the data array comes back as a list of ProductItem.
 */
package com.zalnotra.live.fans.mtop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.anchor.model.ProductItem;

import java.util.List;

public class GetProductListRequest extends BaseMtopDataRequest<List<ProductItem>> {

    public String uuid;
    public int pageSize;
    public String lastResourceKey;

    /**
     * Unlike the other requests, the listener comes first, then uuid, lastResourceKey and
     * pageSize.
     */
    public GetProductListRequest(ResponseListener listener, String uuid, String lastResourceKey, int pageSize) {
        super(listener);
        this.uuid = uuid;
        this.pageSize = pageSize;
        this.lastResourceKey = lastResourceKey;
    }

    @Override
    public void addApiParams(JSONObject params) {
        params.put("liveUuid", uuid);
        params.put("pageSize", pageSize);
        params.put("lastResourceKey", lastResourceKey);
    }

    @Override
    public List<ProductItem> parseResponse(JSONObject dataJsonObject) {
        // data must be an array; it is re-serialised and each element is bound to ProductItem,
        // keeping server order.
        return JSON.parseArray(dataJsonObject.getJSONArray("data").toJSONString(), ProductItem.class);
    }

    @Override
    public String getApiName() {
        return "mtop.lazada.live.interactive.product.query";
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
