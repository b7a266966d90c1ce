/*
 * Wraps a voucher as a promotion resource of a live room, with a key, a type and a fixed or
 * unfixed status. create builds one from a VoucherItem, and the item can go through a Parcel with
 * the voucher carried inside it.
 */
package com.zalnotra.live.anchor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PromotionItem implements Parcelable {

    public final static String FIX_STATUS_FIXED = "FIXED";
    public final static String FIX_STATUS_UNFIXED = "UNFIXED";

    public final static String RESOURCE_TYPE_VOUCHER = "VOUCHER";

    public String resourceKey; // Voucher.voucherId
    public String liveUuid;
    public String fixStatus;
    public String type; // VOUCHER
    public VoucherItem voucher;

    public PromotionItem() {
    }

    /**
     * resourceKey is derived from voucherId, e.g. 12345 becomes "12345". fixStatus is set from
     * isFixed.
     */
    public static PromotionItem create(VoucherItem voucher, String uuid, boolean isFixed) {
        PromotionItem item = new PromotionItem();
        // The voucher must be non-null, or this line throws NullPointerException; its voucherId
        // becomes the key that equals compares.
        item.resourceKey = String.valueOf(voucher.voucherId);
        item.liveUuid = uuid;
        item.type = RESOURCE_TYPE_VOUCHER;
        item.voucher = voucher;
        item.setFixed(isFixed);
        return item;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PromotionItem that = (PromotionItem) o;

        // Identity is resourceKey plus type; liveUuid, fixStatus and voucher are ignored, so
        // calling setFixed changes neither equality nor hashCode and the item stays findable in a
        // hash set.
        if (resourceKey != null ? !resourceKey.equals(that.resourceKey) : that.resourceKey != null)
            return false;
        return type != null ? type.equals(that.type) : that.type == null;

    }

    @Override
    public int hashCode() {
        int result = resourceKey != null ? resourceKey.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    public boolean isFixed() {
        // A null or unknown fixStatus reads as not fixed; the constant is the receiver, so a null
        // status cannot throw.
        return FIX_STATUS_FIXED.equals(fixStatus);
    }

    /*      Parcelable      */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in PromotionItem(Parcel).
        dest.writeString(this.resourceKey);
        dest.writeString(this.liveUuid);
        dest.writeString(this.fixStatus);
        dest.writeString(this.type);
        dest.writeParcelable(this.voucher, flags);
    }

    public PromotionItem(Parcel in) {
        this.resourceKey = in.readString();
        this.liveUuid = in.readString();
        this.fixStatus = in.readString();
        this.type = in.readString();
        this.voucher = in.readParcelable(VoucherItem.class.getClassLoader());
    }

    public static final Creator<PromotionItem> CREATOR = new Creator<PromotionItem>() {
        @Override
        public PromotionItem createFromParcel(Parcel source) {
            return new PromotionItem(source);
        }

        @Override
        public PromotionItem[] newArray(int size) {
            return new PromotionItem[size];
        }
    };

    public void setFixed(boolean isFixed) {
        // Always stores one of the two constants, never null.
        fixStatus = isFixed ? FIX_STATUS_FIXED : FIX_STATUS_UNFIXED;
    }
}
