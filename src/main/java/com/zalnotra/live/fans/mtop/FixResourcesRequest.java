/*
 * Queries the pinned interactive resources of a live session, sending the onlyFixed and isLiving
 * flags as given. It returns only items typed VOUCHER, as PromotionItems with their voucher
 * payload attached.
 */
package com.zalnotra.live.fans.mtop;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.anchor.model.PromotionItem;
import com.zalnotra.live.anchor.model.VoucherItem;

import java.util.ArrayList;
import java.util.List;

public class FixResourcesRequest extends BaseMtopDataRequest<List<PromotionItem>>{

    public boolean isLiving;
    public boolean onlyFixed;
    public String liveUuid;

    public FixResourcesRequest(String liveUuid, boolean onlyFixed, boolean isLiving, ResponseListener responseListener) {
        super(responseListener);

        this.isLiving = isLiving;
        this.liveUuid = liveUuid;
        this.onlyFixed = onlyFixed;
    }

    @Override
    public void addApiParams(JSONObject params) {
        params.put("liveUuid", liveUuid);
        params.put("onlyFixed", onlyFixed);
        params.put("isLiving", isLiving);
    }

    @Override
    public List<PromotionItem> parseResponse(JSONObject dataJsonObject) {
        // data must be an array; an empty array yields an empty list, not null.
        JSONArray items = dataJsonObject.getJSONArray("data");
        List<PromotionItem> promotionList = new ArrayList<>();
        // only voucher resources are kept, with their voucher payload attached
        for (int i = 0; i < items.size(); i++) {
            // Each element is bound twice: first the whole object into PromotionItem to read its
            // type, then its resource child into VoucherItem. For example, items typed VOUCHER, X,
            // VOUCHER give two entries, in their original order.
            PromotionItem promotion = items.getObject(i, PromotionItem.class);
            // Constant-first equals keeps an item with a null type from throwing; such items are
            // dropped like any non-voucher.
            if ("VOUCHER".equals(promotion.type)) {
                promotion.voucher = items.getJSONObject(i).getObject("resource", VoucherItem.class);
                promotionList.add(promotion);
            }
        }
        return promotionList;
    }

    @Override
    public String getApiName() {
        return "mtop.lazada.live.interactive.fix.query";
    }

    @Override
    public String getApiVersion() {
        return "1.0";
    }
}
