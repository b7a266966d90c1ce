/*
 * Carries a shop's public profile, follower count and follow state across an Android Parcel, with
 * the constructor reading back exactly the sequence writeToParcel emits.
 */
package com.zalnotra.live.anchor.anchorfeature.model.user;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    public int followersNumber;
    public String shopLogo;
    public String shopName;
    public boolean lazMall;
    public long shopId;
    public String shopUrl;
    /**
     * Kept as an int rather than a boolean, so it travels as a full int while lazMall is packed
     * into one byte.
     */
    public int isFollowed;

    public UserInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.followersNumber);
        dest.writeString(this.shopLogo);
        dest.writeString(this.shopName);
        // Byte 1 or 0; the reader maps any nonzero byte to true, and its position between shopName
        // and shopId must match the constructor.
        dest.writeByte(this.lazMall ? (byte) 1 : (byte) 0);
        dest.writeLong(this.shopId);
        dest.writeString(this.shopUrl);
        dest.writeInt(this.isFollowed);
    }

    public UserInfo(Parcel in) {
        this.followersNumber = in.readInt();
        this.shopLogo = in.readString();
        this.shopName = in.readString();
        this.lazMall = in.readByte() != 0;
        this.shopId = in.readLong();
        this.shopUrl = in.readString();
        this.isFollowed = in.readInt();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
