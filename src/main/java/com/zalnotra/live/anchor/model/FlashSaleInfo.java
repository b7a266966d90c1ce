/*
 * Parcelable model of one flash-sale item. It carries stock and sales figures, prices as a number
 * and as display strings, the category list, item links and the activity's time window.
 * writeToParcel and the Parcel constructor have to visit the fields in the same sequence so each
 * value lands in its own field.
 */
package com.zalnotra.live.anchor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FlashSaleInfo implements Parcelable {

    public boolean itemHaveStock;
    public long skuId;
    public boolean almostSoldOut;
    public boolean hasVoucher;
    public int itemSoldCnt;
    public double sortScore;
    /**
     * itemPrice is a double while itemDiscountPrice is a String; the display forms of both are
     * kept in the two *Formatted fields.
     */
    public double itemPrice;
    public List<String> fsCategorys;
    public boolean isCurrencyLeft;
    public int itemTotalStock;
    public String currency;
    public double itemSoldRatio;
    public long id;
    public boolean isLazMall;
    public String itemImg;
    public String itemTitle;
    public int sortIndex;
    public String itemDiscountPrice;
    public long itemId;
    public String itemDiscount;
    public String itemUrl;
    public String activityId;
    public long activityStartTime;
    public long activityExpireTime;
    public boolean isActivityStart;

    /**
     * The formatted prices start as "" so they are never null unless a null is assigned or read
     * back from a parcel.
     */
    public String itemPriceFormatted = "";
    public String itemDiscountPriceFormatted = "";

    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as one byte each, 1 or 0. Moving or inserting a write here without the
     * same change in FlashSaleInfo(Parcel) shifts every later field.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte(this.itemHaveStock ? (byte) 1 : (byte) 0);
        parcel.writeLong(this.skuId);
        parcel.writeByte(this.almostSoldOut ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.hasVoucher ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.itemSoldCnt);
        parcel.writeDouble(this.sortScore);
        parcel.writeDouble(this.itemPrice);
        // writeStringList accepts a null list and createStringArrayList then returns null. A null
        // fsCategorys therefore stays null after a round trip rather than becoming an empty list.
        parcel.writeStringList(this.fsCategorys);
        parcel.writeByte(this.isCurrencyLeft ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.itemTotalStock);
        parcel.writeString(this.currency);
        parcel.writeDouble(this.itemSoldRatio);
        parcel.writeLong(this.id);
        parcel.writeByte(this.isLazMall ? (byte) 1 : (byte) 0);
        parcel.writeString(this.itemImg);
        parcel.writeString(this.itemTitle);
        parcel.writeInt(this.sortIndex);
        parcel.writeString(this.itemDiscountPrice);
        parcel.writeLong(this.itemId);
        parcel.writeString(this.itemDiscount);
        parcel.writeString(this.itemUrl);
        parcel.writeString(this.activityId);
        parcel.writeLong(this.activityStartTime);
        parcel.writeLong(this.activityExpireTime);
        parcel.writeByte(this.isActivityStart ? (byte) 1 : (byte) 0);
        parcel.writeString(this.itemPriceFormatted);
        parcel.writeString(this.itemDiscountPriceFormatted);
    }

    public FlashSaleInfo() {
    }

    /**
     * Reads in the same order as writeToParcel; each boolean is true for any non-zero byte.
     */
    public FlashSaleInfo(Parcel in) {
        this.itemHaveStock = in.readByte() != 0;
        this.skuId = in.readLong();
        this.almostSoldOut = in.readByte() != 0;
        this.hasVoucher = in.readByte() != 0;
        this.itemSoldCnt = in.readInt();
        this.sortScore = in.readDouble();
        this.itemPrice = in.readDouble();
        this.fsCategorys = in.createStringArrayList();
        this.isCurrencyLeft = in.readByte() != 0;
        this.itemTotalStock = in.readInt();
        this.currency = in.readString();
        this.itemSoldRatio = in.readDouble();
        this.id = in.readLong();
        this.isLazMall = in.readByte() != 0;
        this.itemImg = in.readString();
        this.itemTitle = in.readString();
        this.sortIndex = in.readInt();
        this.itemDiscountPrice = in.readString();
        this.itemId = in.readLong();
        this.itemDiscount = in.readString();
        this.itemUrl = in.readString();
        this.activityId = in.readString();
        this.activityStartTime = in.readLong();
        this.activityExpireTime = in.readLong();
        this.isActivityStart = in.readByte() != 0;
        this.itemPriceFormatted = in.readString();
        this.itemDiscountPriceFormatted = in.readString();
    }

    /**
     * CREATOR is the hook Parcelable unmarshalling uses to rebuild instances from a Parcel.
     */
    public static final Creator<FlashSaleInfo> CREATOR = new Creator<FlashSaleInfo>() {
        public FlashSaleInfo createFromParcel(Parcel source) {
            return new FlashSaleInfo(source);
        }

        public FlashSaleInfo[] newArray(int size) {
            return new FlashSaleInfo[size];
        }
    };
}
