/*
 * Holds one content entry of a feed: an item id, a picture URL and a SKU id, with plain getters
 * and setters that store values as given with no checks.
 */
package com.global.seller.center.business.feed.feedmain.beans;

public class FeedContentBean {

    private int itemId;
    private String picUrl;
    private long skuId;

    public int getItemId() {
        return itemId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public long getSkuId() {
        return skuId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

}
