package com.taobao.taolive.sdk.model.common;

/**
 * A goods item shown in a live room.
 */
public class LiveItem {
    public String itemId;
    public String itemName;
    public String itemPic;
    /**
     * The price and buy count are kept as text, not as numbers.
     */
    public String itemPrice;
    public String itemUrl;
    public String buyCount;
}
