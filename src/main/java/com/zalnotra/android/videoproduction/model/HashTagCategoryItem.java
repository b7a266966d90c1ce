/*
 * Holds a hashtag category (an id, a name and a list of HashTagItem) and carries it between
 * Android components as a Parcel, with the list rebuilt through HashTagItem's CREATOR.
 */
package com.zalnotra.android.videoproduction.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HashTagCategoryItem implements Parcelable {
    public long id;
    public String name;
    public List<HashTagItem> items;

    public static final Creator<HashTagCategoryItem> CREATOR = new Creator<HashTagCategoryItem>() {
        @Override
        public HashTagCategoryItem createFromParcel(Parcel in) {
            return new HashTagCategoryItem(in);
        }

        @Override
        public HashTagCategoryItem[] newArray(int size) {
            return new HashTagCategoryItem[size];
        }
    };

    /**
     * Starts with an empty list so callers can add items without a null check.
     */
    public HashTagCategoryItem() {
        items = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeTypedList(this.items);
    }

    public HashTagCategoryItem(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        // If a null list was written, createTypedArrayList gives back null, so items is not
        // guaranteed non-null after unparcelling.
        this.items = in.createTypedArrayList(HashTagItem.CREATOR);
    }
}
