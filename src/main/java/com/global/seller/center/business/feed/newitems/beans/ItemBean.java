package com.global.seller.center.business.feed.newitems.beans;

import java.io.Serializable;

/**
 * One product row from the new-arrival list response, filled by JSON parsing through the setters.
 * Prices are kept both raw and preformatted; the adapters display the formatted one.
 */
public class ItemBean implements Serializable {

    private String title;
    private String createdTime;
    /**
     * content img url
     */
    private String imageUrl;
    private String rating;
    private String reviews;
    private String price;
    private String discountPrice;
    private String skuId;
    private String itemId;
    /**
     * feed status
     */
    private String feedStatus;

    private String priceFormatted;

    private String discountPriceFormatted;

    /**
     * Two items are equal when their itemId strings match, so the same product from different
     * pages or responses counts as one selection.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (o instanceof ItemBean) {
            // itemId on this object must be set; a null here throws instead of returning false.
            if (this.itemId.equals( ((ItemBean) o).itemId)) {
                return true;
            }
        }
        // Falls back to identity comparison, so a non-matching itemId or another type is unequal.
        return super.equals(o);
    }

    /**
     * get createTime
     */
    public String getCreatedTime() {
        return createdTime;
    }

    /**
     * get discount Price
     */
    public String getDiscountPrice() {
        return discountPrice;
    }

    /**
     * get discount Price Formatted
     */
    public String getDiscountPriceFormatted() {
       return discountPriceFormatted;
   }

    /**
     * get Feed Status
     */
    public String getFeedStatus() {
       return feedStatus;
   }

    /**
     * get Image Url
     */
    public String getImageUrl() {
       return imageUrl;
   }

    /**
     * get Item Id
     */
    public String getItemId() {
       return itemId;
   }

    /**
     * get Price
     */
    public String getPrice() {
       return price;
   }

    /**
     * get Price Formatted
     */
    public String getPriceFormatted() {
       return priceFormatted;
   }

    /**
     * get Rating
     */
    public String getRating() {
        return rating;
    }

    /**
     * get Reviews
     */
    public String getReviews() {
        return reviews;
    }

    /**
     * get SkuId
     */
    public String getSkuId() {
        return skuId;
    }

    /**
     * get Title
     */
    public String getTitle() {
        return title;
    }

    /**
     * set create time
     */
    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * set discount price
     */
    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * set formatted discount price
     */
    public void setDiscountPriceFormatted(String discountPriceFormatted) {
        this.discountPriceFormatted = discountPriceFormatted;
    }

    /**
     * set feed status
     */
    public void setFeedStatus(String feedStatus) {
        this.feedStatus = feedStatus;
    }

    /**
     * set content Image Url
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * set item Id
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * set price
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * set formatted price
     */
    public void setPriceFormatted(String priceFormatted) {
        this.priceFormatted = priceFormatted;
    }

    /**
     * set rating
     */
    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * set review
     */
    public void setReviews(String reviews) {
        this.reviews = reviews;
    }

    /**
     * set SkuId
     */
    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    /**
     * set title
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
