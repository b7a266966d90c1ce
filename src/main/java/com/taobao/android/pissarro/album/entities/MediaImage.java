/*
 * Parcelable holder of one picture's file path. Equality and hash go by that path, which is how
 * the grid's checked list and its DiffUtil matching recognise the same picture across lists.
 */
package com.taobao.android.pissarro.album.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture of the device's album (or just taken): its file.
 */
public class MediaImage implements Parcelable {
    private String path;

    public MediaImage() {
    }

    protected MediaImage(Parcel in) {
        // Reads only the path, matching writeToParcel.
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        // A picture without a path equals nothing, not even itself, so list lookups and removals
        // never find it.
        return o instanceof MediaImage && path != null && path.equals(((MediaImage) o).path);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null path, so hashCode works for an image without a path.
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaImage> CREATOR = new Creator<MediaImage>() {
        @Override
        public MediaImage createFromParcel(Parcel in) {
            return new MediaImage(in);
        }

        @Override
        public MediaImage[] newArray(int size) {
            return new MediaImage[size];
        }
    };
}
