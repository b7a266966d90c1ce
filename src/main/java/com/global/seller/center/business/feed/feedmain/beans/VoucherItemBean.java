package com.global.seller.center.business.feed.feedmain.beans;

/**
 * These fields have no accessors, so nothing in this class exposes them.
 */
public class VoucherItemBean {
    private long itemId; // 商品 id
    private String picUrl; //商品url
    private long skuId; //SkuId
}
