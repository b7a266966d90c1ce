/*
 * Carries one product's listing data (ids, prices, formatted price strings, links, rating and
 * category ids) plus a selected flag, and passes it between Android components as a Parcel.
 * Identity rests on auctionId alone: equals and hashCode both use only that field, so items
 * deduplicate in sets or maps whatever their other fields hold. isNew is a per-instance marker
 * that is never parcelled.
 */
package com.zalnotra.android.videoproduction.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ProductItem implements Parcelable {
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
    /**
     * This field is transient and absent from writeToParcel, so it never travels with the item;
     * the Parcel constructor resets it to false.
     */
    public transient boolean isNew = false;

    /**
     * Unlike isNew, this flag is parcelled, as one byte: 1 for true and 0 for false.
     */
    public boolean selected;

    public ProductItem() {
    }

    /**
     * Sets isNew and returns this, so it can be chained right after construction, as in new
     * ProductItem().isNew(true).
     */
    public ProductItem isNew(boolean isNew) {
        this.isNew = isNew;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProductItem item = (ProductItem)o;

        if (auctionId != item.auctionId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit auctionId into an int by XOR-ing its high and low halves, which keeps
        // it consistent with equals. For auctionId 4294967298 (0x100000002), auctionId >>> 32 is
        // 1, the XOR gives 0x100000003, and the int cast keeps 3.
        return (int)(auctionId ^ (auctionId >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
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
        // writeList tags each element with its type; the constructor reads the list back using the
        // Integer class loader.
        dest.writeList(this.categories);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public ProductItem(Parcel in) {
        this.isNew = false;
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
        // A fresh list is created first because readList only appends into the list it is given,
        // so categories is a non-null ArrayList after unparcelling.
        this.categories = new ArrayList<>();
        in.readList(this.categories, Integer.class.getClassLoader());
        this.selected = in.readByte() != 0;
    }

    public static final Creator<ProductItem> CREATOR = new Creator<ProductItem>() {
        @Override
        public ProductItem createFromParcel(Parcel source) {
            return new ProductItem(source);
        }

        @Override
        public ProductItem[] newArray(int size) {
            return new ProductItem[size];
        }
    };
}
