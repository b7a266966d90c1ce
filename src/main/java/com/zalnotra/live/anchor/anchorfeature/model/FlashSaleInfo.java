/*
 * Carries the extra data attached to a flash-sale product: stock and sales counts, prices in
 * numeric and text form, a category list, display fields and the activity's time window. It is
 * parceled field by field. In ProductItem it is also turned into and parsed from JSON text through
 * fastjson, so its public fields also define the JSON shape.
 */
package com.zalnotra.live.anchor.anchorfeature.model;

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
    public double itemPrice;
    /**
     * Written with writeStringList and rebuilt with createStringArrayList, so the unparceled value
     * is a new ArrayList. A null list comes back as null.
     */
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
    /**
     * Defaults to empty, but the Parcel constructor replaces it with whatever was written, which
     * can be null.
     */
    public String itemPriceFormatted = "";
    public String itemDiscountPriceFormatted = "";
    public String activityId;
    public long activityStartTime;
    public long activityExpireTime;
    public boolean isActivityStart;

    public FlashSaleInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is packed into one byte: 1 for true and 0 for false.
        dest.writeByte((byte) (this.itemHaveStock ? 1 : 0));
        dest.writeLong(this.skuId);
        dest.writeByte((byte) (this.almostSoldOut ? 1 : 0));
        dest.writeByte((byte) (this.hasVoucher ? 1 : 0));
        dest.writeInt(this.itemSoldCnt);
        dest.writeDouble(this.sortScore);
        dest.writeDouble(this.itemPrice);
        dest.writeStringList(this.fsCategorys);
        dest.writeByte((byte) (this.isCurrencyLeft ? 1 : 0));
        dest.writeInt(this.itemTotalStock);
        dest.writeString(this.currency);
        dest.writeDouble(this.itemSoldRatio);
        dest.writeLong(this.id);
        dest.writeByte((byte) (this.isLazMall ? 1 : 0));
        dest.writeString(this.itemImg);
        dest.writeString(this.itemTitle);
        dest.writeInt(this.sortIndex);
        dest.writeString(this.itemDiscountPrice);
        dest.writeLong(this.itemId);
        dest.writeString(this.itemDiscount);
        dest.writeString(this.itemUrl);
        dest.writeString(this.activityId);
        dest.writeLong(this.activityStartTime);
        dest.writeLong(this.activityExpireTime);
        dest.writeByte((byte) (this.isActivityStart ? 1 : 0));
        dest.writeString(this.itemPriceFormatted);
        dest.writeString(this.itemDiscountPriceFormatted);
    }

    /**
     * Reads in the same sequence that writeToParcel writes. Adding a field means inserting a
     * matching write and read at the same position. Otherwise every later value shifts and is read
     * as the wrong type, for example a long read from the bytes of a double.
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

    public static final Creator<FlashSaleInfo> CREATOR = new Creator<FlashSaleInfo>() {
        @Override
        public FlashSaleInfo createFromParcel(Parcel source) {
            return new FlashSaleInfo(source);
        }

        @Override
        public FlashSaleInfo[] newArray(int size) {
            return new FlashSaleInfo[size];
        }
    };
}
