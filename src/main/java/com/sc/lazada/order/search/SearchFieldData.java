/*
 * Parcelable copy of a SearchField that carries the key as name, plus the title, default value,
 * suggestion URL and tag. This lets the list of searchable fields travel in an Intent extra; the
 * search activity reads its name and title. writeToParcel and the Parcel constructor must read and
 * write the five strings in the same order.
 */
package com.sc.lazada.order.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.sc.lazada.order.protocol.SearchField;

import java.util.ArrayList;
import java.util.List;

public class SearchFieldData implements Parcelable{
    public String defaultValue;
    public String name;
    public String title;
    public String suggestionURL;
    public String tag;

    public SearchFieldData(SearchField field) {
        this.defaultValue = field.getDefaultValue();
        this.name = field.getKey();
        this.title = field.getTitle();
        this.suggestionURL = field.getSuggestionUrl();
        this.tag = field.getTag();
    }

    /**
     * Returns null rather than an empty list for null or empty input. The search activity treats
     * that like no fields and closes.
     */
    public static ArrayList<SearchFieldData> fromList(List<SearchField> fields) {
        if (fields == null || fields.isEmpty()) {
            return null;
        }
        ArrayList<SearchFieldData> list = new ArrayList<>(fields.size());
        for (SearchField field : fields) {
            list.add(new SearchFieldData(field));
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read at the same position in the Parcel constructor.
        dest.writeString(defaultValue);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(suggestionURL);
        dest.writeString(tag);
    }

    public SearchFieldData(Parcel in) {
        this.defaultValue = in.readString();
        this.name = in.readString();
        this.title = in.readString();
        this.suggestionURL = in.readString();
        this.tag = in.readString();

    }

    /**
     * Required so the field list can be read back with getParcelableArrayListExtra.
     */
    public static final Parcelable.Creator<SearchFieldData> CREATOR = new Parcelable.Creator<SearchFieldData>() {
        @Override
        public SearchFieldData createFromParcel(Parcel source) {
            return new SearchFieldData(source);
        }

        @Override
        public SearchFieldData[] newArray(int size) {
            return new SearchFieldData[size];
        }
    };
}
