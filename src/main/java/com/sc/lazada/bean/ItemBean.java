/*
 * Holds one product's ids, prices, image, rating, status and title, plus UI state: a list position
 * in mUiIndex and a selected flag. Public fields and getter/setter pairs reach the same data, and
 * equals matches products by auctionId.
 */
package com.sc.lazada.bean;

import java.io.Serializable;

public class ItemBean implements Serializable {
    /**
     * Position of the item in the last list passed to ProductSelectedActivity.parseViewList, which
     * rewrites it on every call.
     */
    public int mUiIndex;
    public String auctionId,skuId;
    public String discountPrice;
    public String discountPriceFormatted;
    public String imageUrl;
    public String price;
    public String priceFormatted;
    public String rating;
    public String sku;
    public String status;
    public String title;
    /**
     * UI-only choice flag; false for every new item.
     */
    public boolean selected = false;


    /**
     * Two items are equal when they are the same object or share an auctionId, so separately
     * loaded copies of one product match; any other case falls back to Object identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (obj instanceof ItemBean) {
            ItemBean t = (ItemBean) obj;
            if (auctionId.equals(t.auctionId)) {
                return true;
            }
        }

        return super.equals(obj);
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getDiscountPriceFormatted() {
        return discountPriceFormatted;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceFormatted() {
        return priceFormatted;
    }

    public String getRating() {
        return rating;
    }

    /**
     * Returns skuId, not the separate sku field; ProductSelectedActivity sends this value when
     * saving a module.
     */
    public String getSkuId() {
        return skuId;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAuctionId(String auctionId) {
        this.auctionId = auctionId;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setDiscountPriceFormatted(String discountPriceFormatted) {
        this.discountPriceFormatted = discountPriceFormatted;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceFormatted(String priceFormatted) {
        this.priceFormatted = priceFormatted;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
