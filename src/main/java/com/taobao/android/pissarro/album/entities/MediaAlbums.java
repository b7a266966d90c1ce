/*
 * A Parcelable value for one album row. valueOf builds it from the album cursor, and isAll marks
 * the all-pictures entry, whose name getBucketDisplayName replaces with a localised string.
 * writeToParcel and the Parcel constructor must keep the same field order: bucket id, name, cover,
 * count.
 */
package com.taobao.android.pissarro.album.entities;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.sc.lazada.R;

/**
 * One album (a folder of the device's pictures) as the album list shows it: its bucket, name,
 * cover picture and picture count. The bucket id ALL_ID stands for every picture.
 */
public class MediaAlbums implements Parcelable {
    /**
     * The bucket id of the all-pictures album. isAll calls equals on this constant, so a null
     * bucketId counts as not all.
     */
    public static final String ALL_ID = "-1";
    /**
     * The count column the album cursor must carry next to the MediaStore columns; valueOf reads
     * the picture count from it.
     */
    public static final String COLUMN_COUNT = "count";

    private String bucketId;
    private String bucketDisplayName;
    private String coverPath;
    private int count;

    public MediaAlbums(String bucketId, String bucketDisplayName, String coverPath, int count) {
        this.bucketId = bucketId;
        this.bucketDisplayName = bucketDisplayName;
        this.coverPath = coverPath;
        this.count = count;
    }

    protected MediaAlbums(Parcel in) {
        // Reads in the order writeToParcel writes: bucket id, name, cover path, count.
        this(in.readString(), in.readString(), in.readString(), in.readInt());
    }

    /** The album of the cursor's current row (a row of the album loader's cursor). */
    public static MediaAlbums valueOf(Cursor cursor) {
        // The cursor must have bucket id, bucket name, DATA (used as the cover's file path) and
        // count columns.
        return new MediaAlbums(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)),
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)),
                cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT)));
    }

    public boolean isAll() {
        return ALL_ID.equals(bucketId);
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketDisplayName(Context context) {
        // The all-pictures album shows the localised name instead of its stored one.
        return isAll() ? context.getString(R.string.pissarro_album_all) : bucketDisplayName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public int getCount() {
        return count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is what the Parcel constructor reads back.
        dest.writeString(bucketId);
        dest.writeString(bucketDisplayName);
        dest.writeString(coverPath);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaAlbums> CREATOR = new Creator<MediaAlbums>() {
        @Override
        public MediaAlbums createFromParcel(Parcel in) {
            return new MediaAlbums(in);
        }

        @Override
        public MediaAlbums[] newArray(int size) {
            return new MediaAlbums[size];
        }
    };
}
