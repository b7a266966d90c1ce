/*
 * Describes one hashtag theme as five strings and parcels them in field order; the Parcel
 * constructor must read them back in that same order.
 */
package com.zalnotra.android.videoproduction.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class HashTagItem implements Parcelable {
    public String themeId;
    public String themeName;
    public String themeLink;
    public String themeDesc;
    public String imgUrl;

    public HashTagItem() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HashTagItem that = (HashTagItem) o;
        // Two items match only through a non-empty themeId. If themeId is null or empty, equals is
        // false for every other instance, even one with identical fields, and only the same
        // instance (checked above) counts as equal. The other four fields are ignored, so two
        // items with themeId "7" but different names are equal.
        if(!TextUtils.isEmpty(themeId) && themeId.equals(that.themeId)){
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.themeId);
        dest.writeString(this.themeName);
        dest.writeString(this.themeLink);
        dest.writeString(this.themeDesc);
        dest.writeString(this.imgUrl);
    }

    public HashTagItem(Parcel in) {
        this.themeId = in.readString();
        this.themeName = in.readString();
        this.themeLink = in.readString();
        this.themeDesc = in.readString();
        this.imgUrl = in.readString();
    }

    public static final Creator<HashTagItem> CREATOR = new Creator<HashTagItem>() {
        @Override
        public HashTagItem createFromParcel(Parcel source) {
            return new HashTagItem(source);
        }

        @Override
        public HashTagItem[] newArray(int size) {
            return new HashTagItem[size];
        }
    };
}
