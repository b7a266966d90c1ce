/*
 * Carries a shop's follower count, logo, name, URL, id and follow flag, and implements Parcelable
 * so it can travel through an Android Parcel. The Parcel constructor reads the fields in the same
 * order that writeToParcel writes them, and CREATOR rebuilds instances through that constructor.
 */
package com.zalnotra.live.anchor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {

  public int followersNumber;
  public String shopLogo;
  public String shopName;
  public boolean lazMall;
  public long shopId;
  public String shopUrl;
  public int isFollowed;

  public UserInfo() {

  }

  /**
   * Reads must keep the same sequence and types as writeToParcel; reordering a field, or adding
   * one on only one side, shifts every later value.
   */
  public UserInfo(Parcel in) {
    followersNumber = in.readInt();
    shopLogo = in.readString();
    shopName = in.readString();
    lazMall = in.readByte() != 0;
    shopId = in.readLong();
    shopUrl = in.readString();
    isFollowed = in.readInt();
  }

  public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
    @Override
    public UserInfo createFromParcel(Parcel in) {
      return new UserInfo(in);
    }

    @Override
    public UserInfo[] newArray(int size) {
      return new UserInfo[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(followersNumber);
    dest.writeString(shopLogo);
    dest.writeString(shopName);
    // The boolean is stored as a byte, 1 or 0, and read back as true for any non-zero byte.
    dest.writeByte((byte) (lazMall ? 1 : 0));
    dest.writeLong(shopId);
    dest.writeString(shopUrl);
    dest.writeInt(isFollowed);
  }
}
