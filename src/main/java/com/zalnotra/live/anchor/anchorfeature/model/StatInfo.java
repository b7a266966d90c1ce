/*
 * Carries a live session's statistics across an Android Parcel: each count is a long paired with
 * an int ratio, plus a live id string and a nested ExtInfo of follow counts and rate strings. The
 * writer and the Parcel constructor walk the same fixed sequence of fields, which differs from the
 * declaration order, and the nested ExtInfo is always written last, so a reader consumes exactly
 * what the writer produced. After a round trip extInfo is never null, because a missing one is
 * written as defaults and read back into a fresh instance.
 */
package com.zalnotra.live.anchor.anchorfeature.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StatInfo implements Parcelable {

    public String liveUuid;
    public int maxViewNumRatio;
    public int textMsgNumRatio;
    public int productClickNumRatio;
    public int totalViewNumRatio;
    public int totalNumRatio;
    public long maxViewNum;
    public long textMsgNum;
    public long productClickNum;
    public long totalViewNum;
    public long totalNum;
    public ExtInfo extInfo;

    /**
     * Secondary statistics; its six fields travel in the order long, int, string, string, long,
     * int, and both readers below must stay in step with writeToParcel.
     */
    public static class ExtInfo implements Parcelable {
        public long addFollowCnt;
        public int addFollowCntRatio;
        public String commentRate;
        public String productClickRate;
        public long addFollowNum;
        public int addFollowNumRatio;

        public ExtInfo() {
        }

        public ExtInfo(Parcel in) {
            addFollowCnt = in.readLong();
            addFollowCntRatio = in.readInt();
            commentRate = in.readString();
            productClickRate = in.readString();
            addFollowNum = in.readLong();
            addFollowNumRatio = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(addFollowCnt);
            dest.writeInt(addFollowCntRatio);
            dest.writeString(commentRate);
            dest.writeString(productClickRate);
            dest.writeLong(addFollowNum);
            dest.writeInt(addFollowNumRatio);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ExtInfo> CREATOR = new Creator<ExtInfo>() {
            @Override
            public ExtInfo createFromParcel(Parcel in) {
                return new ExtInfo(in);
            }

            @Override
            public ExtInfo[] newArray(int size) {
                return new ExtInfo[size];
            }
        };

        /**
         * Fills an existing instance with the same sequence as the Parcel constructor, letting
         * StatInfo read the nested block in place without going through CREATOR.
         */
        public void readFromParcel(Parcel dest) {
            addFollowCnt = dest.readLong();
            addFollowCntRatio = dest.readInt();
            commentRate = dest.readString();
            productClickRate = dest.readString();
            addFollowNum = dest.readLong();
            addFollowNumRatio = dest.readInt();
        }

        /**
         * Writes a default instance when ext is null, so the parcel always holds the six values
         * the reader expects; the receiver then sees zeros and null strings rather than a null
         * extInfo.
         */
        public static void writeToParcel(ExtInfo ext, Parcel dest) {
            if (ext != null) {
                ext.writeToParcel(dest, 0);
            } else {
                new ExtInfo().writeToParcel(dest, 0);
            }
        }

    }

    public StatInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(maxViewNum);
        dest.writeInt(maxViewNumRatio);
        dest.writeLong(textMsgNum);
        dest.writeInt(textMsgNumRatio);
        dest.writeLong(productClickNum);
        dest.writeInt(productClickNumRatio);
        dest.writeLong(totalViewNum);
        dest.writeInt(totalViewNumRatio);
        // liveUuid sits between the total-view pair and the total pair; moving it here without
        // moving the matching read shifts every later value.
        dest.writeString(liveUuid);
        dest.writeLong(totalNum);
        dest.writeInt(totalNumRatio);
        ExtInfo.writeToParcel(extInfo,dest);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public StatInfo(Parcel in) {
        maxViewNum = in.readLong();
        maxViewNumRatio = in.readInt();
        textMsgNum = in.readLong();
        textMsgNumRatio = in.readInt();
        productClickNum = in.readLong();
        productClickNumRatio = in.readInt();
        totalViewNum = in.readLong();
        totalViewNumRatio = in.readInt();
        liveUuid = in.readString();
        totalNum = in.readLong();
        totalNumRatio = in.readInt();
        extInfo = new ExtInfo();
        extInfo.readFromParcel(in);
    }

    public static final Creator<StatInfo> CREATOR = new Creator<StatInfo>() {
        @Override
        public StatInfo createFromParcel(Parcel in) {
            return new StatInfo(in);
        }

        @Override
        public StatInfo[] newArray(int size) {
            return new StatInfo[size];
        }
    };
}
