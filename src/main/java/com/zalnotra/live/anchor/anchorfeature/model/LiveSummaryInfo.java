/*
 * Wraps a live session id and a block of five integer counters, and parcels both. The counters
 * live in a nested Parcelable, which the outer class writes with writeParcelable. Because of this
 * the block may be null and still survive a round trip. When the object is parsed by fastjson, the
 * counters arrive under a differently named JSON key.
 */
package com.zalnotra.live.anchor.anchorfeature.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class LiveSummaryInfo implements Parcelable {

    public static class Info implements Parcelable {
        public int textMsgNum;
        public int totalNum;
        public int digNum;
        public int visitNum;
        public int maxOnlineNum;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.textMsgNum);
            parcel.writeInt(this.totalNum);
            parcel.writeInt(this.digNum);
            parcel.writeInt(this.visitNum);
            parcel.writeInt(this.maxOnlineNum);
        }

        public Info() {}

        /**
         * Reads the five counters back in the same order writeToParcel writes them. Reordering
         * either side would swap counter values silently, because all five are ints.
         */
        public Info(Parcel parcel) {
            this.textMsgNum = parcel.readInt();
            this.totalNum = parcel.readInt();
            this.digNum = parcel.readInt();
            this.visitNum = parcel.readInt();
            this.maxOnlineNum = parcel.readInt();
        }

        public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel parcel) {
                return new Info(parcel);
            }

            @Override
            public Info[] newArray(int i) {
                return new Info[i];
            }
        };
    }

    /**
     * The JSON key topicStat fills this field through fastjson, so the payload name differs from
     * the Java field name.
     */
    @JSONField(name = "topicStat")
    public Info info;
    public String liveUuid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeParcelable records the class name before the data, and readParcelable uses Info's
        // class loader to rebuild it. A null info is written as a null marker and read back as
        // null.
        parcel.writeParcelable(this.info, i);
        parcel.writeString(this.liveUuid);
    }

    public LiveSummaryInfo() {}

    public LiveSummaryInfo(Parcel parcel) {
        this.info = parcel.readParcelable(Info.class.getClassLoader());
        this.liveUuid = parcel.readString();
    }

    public static final Parcelable.Creator<LiveSummaryInfo> CREATOR = new Parcelable.Creator<LiveSummaryInfo>() {
        @Override
        public LiveSummaryInfo createFromParcel(Parcel parcel) {
            return new LiveSummaryInfo(parcel);
        }

        @Override
        public LiveSummaryInfo[] newArray(int i) {
            return new LiveSummaryInfo[i];
        }
    };
}
