package lib.live.sdk.base.utils;

import com.taobao.taolive.sdk.model.common.LiveItem;
import com.zalnotra.live.powermsg.TBLiveMessage;

/**
 * Turns a goods item shared in a room message into the room's goods item.
 */
public class LiveItemConverter {
    public static LiveItem toLiveItem(TBLiveMessage.ShareGood good) {
        // Only the six fields below are copied; other LiveItem fields keep their defaults. A null
        // good throws.
        LiveItem item = new LiveItem();
        item.itemId = good.itemId;
        item.itemName = good.itemName;
        item.itemPic = good.itemPic;
        item.itemPrice = good.itemPrice;
        item.itemUrl = good.itemUrl;
        item.buyCount = good.buyCount;
        return item;
    }
}
