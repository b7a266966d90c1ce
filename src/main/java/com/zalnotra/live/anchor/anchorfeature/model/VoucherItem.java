/*
 * Holds one voucher shown to a live host, including its discount button text, and moves it between
 * components through an Android Parcel. Identity rests on voucherId alone: equals and hashCode
 * ignore every other field, so copies that differ in selection, title or status still match in
 * collections. getDiscountInfoString turns the nested DiscountBtn into a display label whose word
 * order depends on unitPattern. Write and read follow one fixed field sequence that must be kept
 * identical on both sides.
 */
package com.zalnotra.live.anchor.anchorfeature.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VoucherItem implements Parcelable {

    public static final int VOUCHER_TYPE_CREDIT = 1;
    public static final int VOUCHER_TYPE_COUPON = 2;
    public static final int VOUCHER_TYPE_COLLECTIBLE_COUPON = 3;

    public String spreadId;
    public long voucherId;
    public long sellerId;

    public long startTimestamp;
    public long endTimestamp;

    public long discountValue;
    public int discountType;
    public DiscountBtn discountBtn;
    public long minOrderAmount;

    public String title;
    public int status;
    public int voucherType;

    public String timeline;
    public String shopLogo;
    public String voucherCode;

    public boolean selected;
    public boolean fixed;

    public static class DiscountBtn implements Parcelable {

        public String text;
        public String title;
        public int unitPattern;
        public String value;

        public static final Creator<DiscountBtn> CREATOR = new Creator<DiscountBtn>() {
            @Override
            public DiscountBtn createFromParcel(Parcel in) {
                return new DiscountBtn(in);
            }

            @Override
            public DiscountBtn[] newArray(int size) {
                return new DiscountBtn[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(title);
            dest.writeInt(unitPattern);
            dest.writeString(value);
        }

        public DiscountBtn() {
        }

        public DiscountBtn(Parcel in) {
            text = in.readString();
            title = in.readString();
            unitPattern = in.readInt();
            value = in.readString();
        }
    }


    public static final Creator<VoucherItem> CREATOR = new Creator<VoucherItem>() {
        @Override
        public VoucherItem createFromParcel(Parcel in) {
            return new VoucherItem(in);
        }

        @Override
        public VoucherItem[] newArray(int size) {
            return new VoucherItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VoucherItem that = (VoucherItem) o;

        // Only voucherId decides equality, so a HashSet or list lookup treats two items with the
        // same id but different selected flags as the same voucher.
        return voucherId == that.voucherId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits like Long.hashCode: for voucherId 0x100000002 the high
        // word 1 XOR the low word 2 gives 3.
        return (int) (voucherId ^ (voucherId >>> 32));
    }

    public String getDiscountInfoString() {
        if (discountBtn != null) {
            // unitPattern 0 puts the title first, any other value puts the value first: with title
            // Off and value 10% that is Off 10% or 10% Off; a null part prints as null.
            if (discountBtn.unitPattern == 0) {
                return String.format("%s %s", this.discountBtn.title, discountBtn.value);
            } else {
                return String.format("%s %s", this.discountBtn.value, discountBtn.title);
            }
        }
        return "UNKNOWN";
    }

    public VoucherItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the fields, so a null discountBtn
        // round-trips as null and the reader needs DiscountBtn's class loader to rebuild it.
        dest.writeParcelable(discountBtn, flags);
        dest.writeInt(discountType);
        dest.writeLong(discountValue);
        dest.writeLong(endTimestamp);
        dest.writeLong(minOrderAmount);
        // The boolean goes out as a single byte, 1 or 0, and is read back as true for any nonzero
        // byte.
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
        dest.writeLong(sellerId);
        dest.writeString(shopLogo);
        dest.writeString(spreadId);
        dest.writeLong(startTimestamp);
        dest.writeInt(status);
        dest.writeString(timeline);
        dest.writeString(title);
        dest.writeLong(voucherId);
        dest.writeInt(voucherType);
        dest.writeString(voucherCode);
    }

    public VoucherItem(Parcel in) {
        discountBtn = in.readParcelable(DiscountBtn.class.getClassLoader());
        discountType = in.readInt();
        discountValue = in.readLong();
        endTimestamp = in.readLong();
        minOrderAmount = in.readLong();
        selected = in.readByte() != 0;
        sellerId = in.readLong();
        shopLogo = in.readString();
        spreadId = in.readString();
        startTimestamp = in.readLong();
        status = in.readInt();
        timeline = in.readString();
        title = in.readString();
        voucherId = in.readLong();
        voucherType = in.readInt();
        voucherCode = in.readString();
    }
}
