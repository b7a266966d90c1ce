/*
 * Serializable order row: ids, display strings, a picture and detail URL, grouped info rows and
 * ItemInfo tags.
 */
package com.sc.lazada.order.protocol;

import com.sc.lazada.order.detail.protocol.ItemInfo;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {
    public String orderCount;

    public String orderId;

    public String reverseOrderId;

    public String orderName;

    /**
     * Price and count are strings, so they are shown as given and never parsed as numbers here.
     */
    public String orderPrice;

    public RowGroups rowGroups;

    public String orderType;

    public String buyerId;

    public String detailUrl;

    public String picUrl;

    public ItemInfo orderTag;// Top Tag 只会有一个

    public ItemInfo orderRightTopTag;

    public List<ItemInfo> orderTags;// 0 个或者 多个

    public ItemInfo orderTip;

}
