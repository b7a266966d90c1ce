/*
 * Describes one tag placed on a lookbook image: the item and SKU it points at, the item's picture
 * URL, an integer x/y position and an integer price tag direction.
 */
package com.global.seller.center.business.feed.feedmain.beans;

public class LookBookTag {

    private int itemId;
    private String itemPicUrl;

    /**
     * The position is stored as two ints with no range check, so any value is accepted, including
     * negatives.
     */
    private int positionX;
    private int positionY;

    private int priceTagDirection;

    public int getItemId() {
        return itemId;
    }

    public String getItemPicUrl() {
        return itemPicUrl;
    }

    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public int getPriceTagDirection() {
        return priceTagDirection;
    }

    public long getSkuId() {
        return skuId;
    }

    /**
     * A long, unlike the int itemId, matching the long skuId in FeedContentBean.
     */
    private long skuId;

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setItemPicUrl(String itemPicUrl) {
        this.itemPicUrl = itemPicUrl;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    public void setPriceTagDirection(int priceTagDirection) {
        this.priceTagDirection = priceTagDirection;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

}
