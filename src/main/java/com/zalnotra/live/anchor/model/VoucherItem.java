/*
 * Describes a voucher or coupon offered in a live room, with its discount display data in a nested
 * DiscountBtn, its order limit, validity window and type. Identity rests on voucherId alone. Both
 * classes are Parcelable, and VoucherItem writes its DiscountBtn as a nested parcelable at the
 * start of its own block.
 */
package com.zalnotra.live.anchor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VoucherItem implements Parcelable {

    public static final int VOUCHER_TYPE_CREDIT = 1;
    public static final int VOUCHER_TYPE_COUPON = 2;
    public static final int VOUCHER_TYPE_COLLECTIBLE_COUPON = 3;

    public static class DiscountBtn implements Parcelable {

        /**
         * 折扣券优惠信息
         */
        public String text;

        /**
         * 折扣券标题
         */
        public String title;

        /**
         * 折扣券单位样式，0 时标题在前
         */
        public int unitPattern;

        /**
         * 折扣券优惠信息
         */
        public String value;

        public DiscountBtn() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must match DiscountBtn(Parcel): text, title, unitPattern, value.
            dest.writeString(this.text);
            dest.writeString(this.title);
            dest.writeInt(this.unitPattern);
            dest.writeString(this.value);
        }

        public DiscountBtn(Parcel in) {
            this.text = in.readString();
            this.title = in.readString();
            this.unitPattern = in.readInt();
            this.value = in.readString();
        }

        public static final Creator<DiscountBtn> CREATOR = new Creator<DiscountBtn>() {
            @Override
            public DiscountBtn createFromParcel(Parcel source) {
                return new DiscountBtn(source);
            }

            @Override
            public DiscountBtn[] newArray(int size) {
                return new DiscountBtn[size];
            }
        };
    }

    /**
     * Not written to or read from the parcel, so a copy made through a Parcel has fixed false.
     */
    public boolean fixed;

    /**
     * 折扣内容
     */
    public DiscountBtn discountBtn;

    /**
     * 优惠券折扣类型
     */
    public int discountType;

    /**
     * 优惠券折扣程度
     */
    public long discountValue;

    /**
     * 失效时间
     */
    public long endTimestamp;

    /**
     * 消费金额最低限额
     */
    public long minOrderAmount;

    /**
     * 是否被选中
     */
    public boolean selected;

    /**
     * 卖家ID
     */
    public long sellerId;

    /**
     * 卖家店铺LOGO
     */
    public String shopLogo;

    /**
     * 折扣券ID
     */
    public String spreadId;

    /**
     * 生效时间
     */
    public long startTimestamp;

    /**
     * 优惠券的状态
     */
    public int status;

    /**
     * 优惠券有效期描述
     */
    public String timeline;

    /**
     * 折扣券标题
     */
    public String title;

    /**
     * 券ID
     */
    public long voucherId;

    /**
     * 领取类型，见 VOUCHER_TYPE_*
     */
    public int voucherType;

    /**
     * 优惠券的code码
     */
    public String voucherCode;

    public VoucherItem() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VoucherItem that = (VoucherItem) o;

        // Only voucherId is compared, so copies that differ in selection, status or display text
        // still count as the same voucher.
        return this.voucherId == that.voucherId;
    }

    @Override
    public int hashCode() {
        // XOR of the high and low 32 bits of voucherId, so equal IDs give equal hashes; for
        // voucherId 7 the high half is 0 and the result is 7.
        return (int) (voucherId ^ (voucherId >>> 32));
    }

    public String getDiscountInfoString() {
        if (discountBtn != null) {
            // unitPattern 0 puts the title first, any other value puts the value first; with title
            // "OFF" and value "10%" that gives "OFF 10%" or "10% OFF". A null part prints as
            // "null".
            String discountInfo = discountBtn.unitPattern == 0
                    ? String.format("%s %s", discountBtn.title, discountBtn.value)
                    : String.format("%s %s", discountBtn.value, discountBtn.title);
            return discountInfo;
        }
        // Without a DiscountBtn the caller gets the literal placeholder "UNKNOWN", never null.
        return "UNKNOWN";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The DiscountBtn goes first; a null one is written as a null marker that readParcelable
        // turns back into null.
        dest.writeParcelable(this.discountBtn, flags);
        dest.writeInt(this.discountType);
        dest.writeLong(this.discountValue);
        dest.writeLong(this.endTimestamp);
        dest.writeLong(this.minOrderAmount);
        // selected travels as one byte, 1 or 0.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeLong(this.sellerId);
        dest.writeString(this.shopLogo);
        dest.writeString(this.spreadId);
        dest.writeLong(this.startTimestamp);
        dest.writeInt(this.status);
        dest.writeString(this.timeline);
        dest.writeString(this.title);
        dest.writeLong(this.voucherId);
        dest.writeInt(this.voucherType);
        dest.writeString(this.voucherCode);
    }

    public VoucherItem(Parcel in) {
        // The read order must mirror writeToParcel exactly; the class loader lets the Parcel find
        // the DiscountBtn class.
        this.discountBtn = in.readParcelable(DiscountBtn.class.getClassLoader());
        this.discountType = in.readInt();
        this.discountValue = in.readLong();
        this.endTimestamp = in.readLong();
        this.minOrderAmount = in.readLong();
        this.selected = in.readByte() != 0;
        this.sellerId = in.readLong();
        this.shopLogo = in.readString();
        this.spreadId = in.readString();
        this.startTimestamp = in.readLong();
        this.status = in.readInt();
        this.timeline = in.readString();
        this.title = in.readString();
        this.voucherId = in.readLong();
        this.voucherType = in.readInt();
        this.voucherCode = in.readString();
    }

    public static final Creator<VoucherItem> CREATOR = new Creator<VoucherItem>() {
        @Override
        public VoucherItem createFromParcel(Parcel source) {
            return new VoucherItem(source);
        }

        @Override
        public VoucherItem[] newArray(int size) {
            return new VoucherItem[size];
        }
    };
}
