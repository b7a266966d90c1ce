/*
 * Groups products under a category id and name, which fastjson maps from the JSON keys categoryId
 * and categoryName. The group is parcelled together with its ProductItem list, which is rebuilt
 * through ProductItem.CREATOR.
 */
package com.zalnotra.android.videoproduction.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryItem implements Parcelable {
    public static final String SEARCH_CATEGORY = "search";
    public static final String SEARCH_MY_PURCHASE = "wish_list";

    @JSONField(name = "categoryId")
    public long id;
    @JSONField(name = "categoryName")
    public String name;

    public List<ProductItem> items;

    /**
     * The list starts empty so items can be appended directly; after unparcelling it can be null
     * if a null list was written.
     */
    public ProductCategoryItem() {
        items = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel layout is id, then name, then the typed list; the Parcel constructor reads them
        // back in exactly this order.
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
