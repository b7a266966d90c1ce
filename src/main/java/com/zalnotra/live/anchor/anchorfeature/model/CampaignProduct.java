/*
 * Holds one campaign-priced product (its ids, campaign time window, SKU display data, raw and
 * formatted prices, and stock counts) and carries it between Android components as a Parcel. The
 * campaign type string decides both the label text and the flash-sale check. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.zalnotra.live.anchor.anchorfeature.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CampaignProduct implements Parcelable {

    /**
     * These are the two campaignType values the class recognises. campaignType() and isFlashSale()
     * compare against them with equals, so the case must match exactly.
     */
    public static final String FLASH_SALE = "FLASH_SALE";
    public static final String EXCLUSIVE_PRICE = "EXCLUSIVE_PRICE";

    public String campaignType;

    public long itemId;

    public long skuId;

    public long campaignId;

    public long campaignStartTime;

    public long campaignEndTime;

    public String skuName;

    public String skuImg;

    public String skuUrl;

    /**
     * The price strings start as empty rather than null. Unparceling assigns whatever was written,
     * so a null written by another copy comes back as null.
     */
    public String itemPrice = "";

    public String itemPriceFormatted = "";

    public String promotionPrice = "";

    public String promotionPriceFormatted = "";

    public boolean showStockProgressBar;

    public long totalStock;

    public long leftStock;

    public boolean itemHaveStock;

    public CampaignProduct(){}

    /**
     * Maps the type to a display prefix: FLASH_SALE gives "Flash_sale:" and EXCLUSIVE_PRICE gives
     * "Live-exclusive:". Any other value, including null, returns null, so there is no label in
     * that case.
     */
    public String campaignType() {
        if(FLASH_SALE.equals(campaignType)) return "Flash_sale:";
        if(EXCLUSIVE_PRICE.equals(campaignType)) return "Live-exclusive:";
        return null;
    }

    public boolean isFlashSale() {
        return FLASH_SALE.equals(campaignType);
    }

    /**
     * The field order here must match writeToParcel one for one. Each boolean travels as a single
     * byte, and any non-zero byte reads back as true.
     */
    public CampaignProduct(Parcel in) {
        campaignType = in.readString();
        itemId = in.readLong();
        skuId = in.readLong();
        campaignId = in.readLong();
        campaignStartTime = in.readLong();
        campaignEndTime = in.readLong();
        skuName = in.readString();
        skuImg = in.readString();
        skuUrl = in.readString();
        itemPrice = in.readString();
        itemPriceFormatted = in.readString();
        promotionPrice = in.readString();
        promotionPriceFormatted = in.readString();
        showStockProgressBar = in.readByte() != 0;
        totalStock = in.readLong();
        leftStock = in.readLong();
        itemHaveStock = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(campaignType);
        dest.writeLong(itemId);
        dest.writeLong(skuId);
        dest.writeLong(campaignId);
        dest.writeLong(campaignStartTime);
        dest.writeLong(campaignEndTime);
        dest.writeString(skuName);
        dest.writeString(skuImg);
        dest.writeString(skuUrl);
        dest.writeString(itemPrice);
        dest.writeString(itemPriceFormatted);
        dest.writeString(promotionPrice);
        dest.writeString(promotionPriceFormatted);
        dest.writeByte((byte) (showStockProgressBar ? 1 : 0));
        dest.writeLong(totalStock);
        dest.writeLong(leftStock);
        dest.writeByte((byte) (itemHaveStock ? 1 : 0));
    }


    public static final Creator<CampaignProduct> CREATOR = new Creator<CampaignProduct>() {
        @Override
        public CampaignProduct createFromParcel(Parcel in) {
            return new CampaignProduct(in);
        }

        @Override
        public CampaignProduct[] newArray(int size) {
            return new CampaignProduct[size];
        }
    };
}
