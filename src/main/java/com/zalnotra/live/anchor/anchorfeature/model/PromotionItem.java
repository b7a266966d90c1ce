/*
 * Wraps a voucher as a promotion resource for a live session, keyed by the voucher id plus a type,
 * with a fixed or unfixed status stored as text. create builds a voucher-type item. Equality and
 * hashing use only the key and the type. The whole item, including the nested voucher, is
 * parceled.
 */
package com.zalnotra.live.anchor.anchorfeature.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PromotionItem implements Parcelable {

    public static final String RESOURCE_TYPE_VOUCHER = "VOUCHER";

    /**
     * These values are stored in fixStatus: setFixed writes one of them, and isFixed checks for
     * FIXED.
     */
    private static final String FIX_STATUS_FIXED = "FIXED";
    private static final String FIX_STATUS_UNFIXED = "UNFIXED";

    public String resourceKey;
    public String liveUuid;
    public String fixStatus;
    public String type;

    public VoucherItem voucher;

    public PromotionItem(){

    }

    /**
     * fixStatus is set from isFix.
     */
    public static PromotionItem create(VoucherItem voucher, String liveUuid, boolean isFix) {
        PromotionItem item = new PromotionItem();
        // The voucher must be non-null. Its id becomes the text key, so two items built for the
        // same voucher compare as equal.
        item.resourceKey = String.valueOf(voucher.voucherId);
        item.liveUuid = liveUuid;
        item.type = RESOURCE_TYPE_VOUCHER;
        item.voucher = voucher;
        item.setFixed(isFix);
        return item;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PromotionItem item = (PromotionItem) o;

        if (resourceKey != null ? !resourceKey.equals(item.resourceKey) : item.resourceKey != null)
            return false;
        return type != null ? type.equals(item.type) : item.type == null;

    }

    @Override
    public int hashCode() {
        int result = resourceKey != null ? resourceKey.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    /**
     * Returns false for UNFIXED, for the null left by the no-argument constructor, and for any
     * other text.
     */
    public boolean isFixed() {
        return FIX_STATUS_FIXED.equals(fixStatus);
    }

    public void setFixed(boolean fixed) {
        this.fixStatus = fixed ? FIX_STATUS_FIXED : FIX_STATUS_UNFIXED;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.resourceKey);
        dest.writeString(this.liveUuid);
        dest.writeString(this.fixStatus);
        dest.writeString(this.type);
        dest.writeParcelable(this.voucher, flags);
    }

    /**
     * Reads in writeToParcel's order. The voucher comes back as null if none was written.
     */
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
}
