/*
 * Parcelable model of one product in a campaign. It holds SKU identifiers, the campaign id and
 * time window, raw and formatted prices, and stock counts. Its Parcel constructor reads the fields
 * back in exactly the order writeToParcel wrote them.
 */
package com.zalnotra.live.anchor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CampaignProduct implements Parcelable {
    public static final String FLASH_SALE = "FLASH_SALE";
    public static final String EXCLUSIVE_PRICE = "EXCLUSIVE_PRICE";

    public String campaignType;
    public long itemId;
    public long skuId;
    public String skuName;
    public String skuImg;
    public String skuUrl;
    public long campaignId;

    public long campaignStartTime;
    public long campaignEndTime;

    /**
     * The price strings start empty rather than null, so an unset price is written to and read
     * from a parcel as "".
     */
    public String itemPrice = "";
    public String itemPriceFormatted = "";
    public String promotionPrice = "";
    public String promotionPriceFormatted = "";

    public boolean showStockProgressBar;
    public long totalStock;
    public long leftStock;

    public boolean itemHaveStock;

    /**
     * Maps the campaign type to a display prefix: "Flash_sale:" or "Live-exclusive:". A null or
     * unknown type gives null, because equals is called on the constant.
     */
    public String campaignType() {
        if (FLASH_SALE.equals(campaignType)) {
            return "Flash_sale:";
        }
        if (EXCLUSIVE_PRICE.equals(campaignType)) {
            return "Live-exclusive:";
        }
        return null;
    }

    public boolean isFlashSale() {
        return FLASH_SALE.equals(this.campaignType);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order differs from declaration order (campaignId comes right after skuId), and the
     * Parcel constructor mirrors it. A new field has to go in the same position in both methods,
     * or every later field is read from the wrong bytes.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.campaignType);
        parcel.writeLong(this.itemId);
        parcel.writeLong(this.skuId);
        parcel.writeLong(this.campaignId);
        parcel.writeLong(this.campaignStartTime);
        parcel.writeLong(this.campaignEndTime);
        parcel.writeString(this.skuName);
        parcel.writeString(this.skuImg);
        parcel.writeString(this.skuUrl);
        parcel.writeString(this.itemPrice);
        parcel.writeString(this.itemPriceFormatted);
        parcel.writeString(this.promotionPrice);
        parcel.writeString(this.promotionPriceFormatted);
        // Booleans are written as a single byte, 1 or 0, and read back as true for any non-zero
        // byte.
        parcel.writeByte(this.showStockProgressBar ? (byte) 1 : (byte) 0);
        parcel.writeLong(this.totalStock);
        parcel.writeLong(this.leftStock);
        parcel.writeByte(this.itemHaveStock ? (byte) 1 : (byte) 0);
    }

    public CampaignProduct() {
    }

    public CampaignProduct(Parcel parcel) {
        this.campaignType = parcel.readString();
        this.itemId = parcel.readLong();
        this.skuId = parcel.readLong();
        this.campaignId = parcel.readLong();
        this.campaignStartTime = parcel.readLong();
        this.campaignEndTime = parcel.readLong();
        this.skuName = parcel.readString();
        this.skuImg = parcel.readString();
        this.skuUrl = parcel.readString();
        this.itemPrice = parcel.readString();
        this.itemPriceFormatted = parcel.readString();
        this.promotionPrice = parcel.readString();
        this.promotionPriceFormatted = parcel.readString();
        this.showStockProgressBar = parcel.readByte() != 0;
        this.totalStock = parcel.readLong();
        this.leftStock = parcel.readLong();
        this.itemHaveStock = parcel.readByte() != 0;
    }

    /**
     * Parcelable requires this CREATOR for unmarshalling. newArray just allocates an empty array
     * of the requested size.
     */
    public static final Creator<CampaignProduct> CREATOR = new Creator<CampaignProduct>() {
        public CampaignProduct createFromParcel(Parcel parcel) {
            return new CampaignProduct(parcel);
        }

        public CampaignProduct[] newArray(int i) {
            return new CampaignProduct[i];
        }
    };
}
