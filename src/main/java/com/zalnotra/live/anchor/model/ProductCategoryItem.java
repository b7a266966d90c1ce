/*
 * Parcelable category of products, with a name and id bound by fastjson from "categoryName" and
 * "categoryId", plus its ProductItem list. The list is parceled as a typed list through
 * ProductItem.CREATOR.
 */
package com.zalnotra.live.anchor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryItem implements Parcelable {
    public static final String SEARCH_CATEGORY = "search";

    @JSONField(name = "categoryName")
    public String name;

    @JSONField(name = "categoryId")
    public long id;

    /**
     * Starts as an empty list, but the Parcel constructor replaces it with the parceled list,
     * which is null if a null list was written.
     */
    public List<ProductItem> items = new ArrayList<>();

    public ProductCategoryItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is written before name, unlike the declaration order, and the Parcel constructor
        // reads them in the same order.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeTypedList(this.items);
    }

    public ProductCategoryItem(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.items = in.createTypedArrayList(ProductItem.CREATOR);
    }

    public static final Creator<ProductCategoryItem> CREATOR = new Creator<ProductCategoryItem>() {
        @Override
        public ProductCategoryItem createFromParcel(Parcel source) {
            return new ProductCategoryItem(source);
        }

        @Override
        public ProductCategoryItem[] newArray(int size) {
            return new ProductCategoryItem[size];
        }
    };
}
