/*
 * Pushes product shares and voucher promotions to a live message topic. Single products and
 * product lists go through one shared InteractBusiness instance after each ProductItem is turned
 * into a share good. A promotion is built by hand as a PowerMessage whose payload is the voucher
 * serialized to JSON bytes, then handed to the PowerMessageService sender.
 */
package com.zalnotra.live.anchor.network.prowermessage;

import com.alibaba.fastjson.JSON;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.anchor.model.PromotionItem;
import com.zalnotra.live.powermsg.PowerMessageService;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.taolive.sdk.business.InteractBusiness;
import com.zalnotra.live.powermsg.TBLiveMessage;

import java.util.List;

public class PowerMessageUtils {

    public static InteractBusiness interactBusiness = new InteractBusiness();

    public static void sendProduct(String topic, ProductItem productItem) {
        interactBusiness.sendShareGood(topic, productItem.toShareGood());
    }

    public static void sendProducts(String topic, List<ProductItem> productItemList) {
        TBLiveMessage.ShareGoodsListMsg msg = new TBLiveMessage.ShareGoodsListMsg();
        // The count and the array length both come from the list size, so they always match; an
        // empty list sends a count of 0 with an empty array.
        msg.totalCount = productItemList.size();
        msg.goodsList = new TBLiveMessage.ShareGood[productItemList.size()];
        for (int i = 0; i < productItemList.size(); i++) {
            msg.goodsList[i] = productItemList.get(i).toShareGood();
        }
        interactBusiness.sendShareGoodsList(topic, msg);
    }

    public static void sendPromotion(String topic, PromotionItem item) {
        PowerMessage message = new PowerMessage();
        message.topic = topic;
        message.bizCode = 108;
        message.type = 10209;
        message.qosLevel = 2;
        // This writes into the caller's voucher before it is serialized, so the fixed flag reaches
        // the payload and stays set on the item afterwards.
        item.voucher.fixed = item.isFixed();
        message.data = JSON.toJSON(item.voucher).toString().getBytes();
        PowerMessageService.getInstance().getSender().send(message);
    }
}
