/*
 * Holds one product shown with a video and, as a Parcelable, can be passed between Android
 * components or processes. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order, because a Parcel carries no field names. CREATOR is the entry point the platform
 * uses to rebuild instances. Two items are equal when their auctionId matches, whatever their
 * other fields hold.
 */
package com.zalnotra.android.videosdk.rpc.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * entity of goods item in video detail
 */
public class GoodsItem implements android.os.Parcelable {
    public long auctionId;
    public long brandId;
    public long categoryId;
    public float discountPrice;
    public String discountPriceFormatted;
    public String imageUrl;
    public String mobileUrl;
    public String pdpUrl;
    public float price;
    public String priceFormatted;
    public float rating;
    public int reviews;
    public long sellerId;
    public long shopId;
    public String showItemFlag;
    public String sku;
    public long skuId;
    public String title;
    public int volumePayOrdPrdQtyStd;
    public List<Integer> categories;
    public boolean selected;
    public String videoId;

    public GoodsItem() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // GoodsItem.
        if (null == o || getClass() != o.getClass()) return false;

        GoodsItem item = (GoodsItem) o;

        // Only auctionId is compared. Two items with the same auctionId but different prices or
        // selected state count as equal and collapse into one entry in a HashSet.
        return this.auctionId == item.auctionId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its two halves, the same result
        // Long.hashCode gives. For example, auctionId 0x100000001 yields 0x100000000 before the
        // cast and 0 after it. Only auctionId is used, which keeps the hash consistent with
        // equals.
        return (int) (this.auctionId ^ (this.auctionId >>> 32));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.auctionId);
        dest.writeLong(this.brandId);
        dest.writeLong(this.categoryId);
        dest.writeFloat(this.discountPrice);
        dest.writeString(this.discountPriceFormatted);
        dest.writeString(this.imageUrl);
        dest.writeString(this.mobileUrl);
        dest.writeString(this.pdpUrl);
        dest.writeFloat(this.price);
        dest.writeString(this.priceFormatted);
        dest.writeFloat(this.rating);
        dest.writeInt(this.reviews);
        dest.writeLong(this.sellerId);
        dest.writeLong(this.shopId);
        dest.writeString(this.showItemFlag);
        dest.writeString(this.sku);
        dest.writeLong(this.skuId);
        dest.writeString(this.title);
        dest.writeInt(this.volumePayOrdPrdQtyStd);
        dest.writeList(this.categories);
        // selected is sent as a byte, 1 for true and 0 for false. The reader treats any non-zero
        // byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.videoId);
    }

    /**
     * Returns zero because none of the fields is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A new field must be added at
     * the same position in both methods.
     */
    public GoodsItem(Parcel in) {
        this.auctionId = in.readLong();
        this.brandId = in.readLong();
        this.categoryId = in.readLong();
        this.discountPrice = in.readFloat();
        this.discountPriceFormatted = in.readString();
        this.imageUrl = in.readString();
        this.mobileUrl = in.readString();
        this.pdpUrl = in.readString();
        this.price = in.readFloat();
        this.priceFormatted = in.readString();
        this.rating = in.readFloat();
        this.reviews = in.readInt();
        this.sellerId = in.readLong();
        this.shopId = in.readLong();
        this.showItemFlag = in.readString();
        this.sku = in.readString();
        this.skuId = in.readLong();
        this.title = in.readString();
        this.volumePayOrdPrdQtyStd = in.readInt();
        // The reader always starts from a new ArrayList, so categories is non-null after
        // unparcelling.
        this.categories = new ArrayList();
        // Integer's class loader is enough to read the boxed category ids.
        in.readList(this.categories, Integer.class.getClassLoader());
        this.selected = in.readByte() != 0;
        this.videoId = in.readString();
    }

    /**
     * The Parcelable contract requires this field. newArray only allocates an array filled with
     * nulls.
     */
    public static final Creator<GoodsItem> CREATOR = new Creator<GoodsItem>() {
        public GoodsItem createFromParcel(Parcel source) {
            return new GoodsItem(source);
        }

        public GoodsItem[] newArray(int size) {
            return new GoodsItem[size];
        }
    };
}
