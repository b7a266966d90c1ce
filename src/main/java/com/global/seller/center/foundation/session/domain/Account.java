/*
 * Carries one seller account's profile and session between components in two forms: as a
 * Parcelable, written field by field by writeToParcel and read back in the same order by the
 * Parcel constructor, and as a Serializable for storage. The Parcel methods use no field names or
 * tags, so only position links a written value to its field, and any field added, removed or moved
 * must be changed in both methods in step.
 */
package com.global.seller.center.foundation.session.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A logged-in seller account with its session (sid, refresh token, cookies and their expiry).
 * Serialized into the secure store by LoginModule and parcelled between processes.
 */
public class Account implements Parcelable, Serializable {

    /**
     * Kept at 1 so that stored copies still deserialize after compatible field changes such as an
     * added field, which is then left at its default value.
     */
    private static final long serialVersionUID = 1L;

    public String userName;
    public String userId;
    public String sellerId;
    public String shorCode;
    public String realSellerId;
    public String masterId;
    public String aliId;
    public long shopId;
    public String shopName;
    public String showNick;
    public String avatarUrl;
    public String phone;
    public boolean needBinddingPhone;
    public int isMaster;
    public int errorCount;
    public int passwordStatus;
    public String sid;
    public String refreshToken;
    public List<String> module;
    public long sidExpireTime;
    public long refreshTokenExpireTime;

    public Account() {
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them; a single mismatch shifts
     * every later field, for example reading a long where a string was written.
     */
    protected Account(Parcel in) {
        userName = in.readString();
        userId = in.readString();
        sellerId = in.readString();
        shorCode = in.readString();
        realSellerId = in.readString();
        masterId = in.readString();
        aliId = in.readString();
        shopId = in.readLong();
        shopName = in.readString();
        showNick = in.readString();
        avatarUrl = in.readString();
        phone = in.readString();
        // The boolean travels as one byte, written as 1 for true and 0 for false, and any non-zero
        // byte reads back as true.
        needBinddingPhone = in.readByte() != 0;
        isMaster = in.readInt();
        errorCount = in.readInt();
        passwordStatus = in.readInt();
        sid = in.readString();
        refreshToken = in.readString();
        // Gives null when null was written, otherwise a new ArrayList holding the strings.
        module = in.createStringArrayList();
        sidExpireTime = in.readLong();
        refreshTokenExpireTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeString(sellerId);
        dest.writeString(shorCode);
        dest.writeString(realSellerId);
        dest.writeString(masterId);
        dest.writeString(aliId);
        dest.writeLong(shopId);
        dest.writeString(shopName);
        dest.writeString(showNick);
        dest.writeString(avatarUrl);
        dest.writeString(phone);
        dest.writeByte((byte) (needBinddingPhone ? 1 : 0));
        dest.writeInt(isMaster);
        dest.writeInt(errorCount);
        dest.writeInt(passwordStatus);
        dest.writeString(sid);
        dest.writeString(refreshToken);
        // A null module list is written as null, so it arrives as null rather than as an empty
        // list.
        dest.writeStringList(module == null ? null : new ArrayList<>(module));
        dest.writeLong(sidExpireTime);
        dest.writeLong(refreshTokenExpireTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
