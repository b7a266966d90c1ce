/*
 * Parcelable summary of one live session: its uuid plus an Info block of counters, such as text
 * messages, totals, visits and peak online count. fastjson fills Info from the "topicStat" JSON
 * key. The nested Info is parceled as its own Parcelable inside the outer one.
 */
package com.zalnotra.live.anchor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class LiveSummaryInfo implements Parcelable {

    /**
     * Integer counters written and read in the same fixed order: textMsgNum, totalNum, digNum,
     * visitNum, maxOnlineNum.
     */
    public static class Info implements Parcelable {

        public int textMsgNum;
        public int totalNum;
        public int digNum;
        public int visitNum;
        public int maxOnlineNum;

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(this.textMsgNum);
            parcel.writeInt(this.totalNum);
            parcel.writeInt(this.digNum);
            parcel.writeInt(this.visitNum);
            parcel.writeInt(this.maxOnlineNum);
        }

        public Info() {

        }

        public Info(Parcel in) {
            this.textMsgNum = in.readInt();
            this.totalNum = in.readInt();
            this.digNum = in.readInt();
            this.visitNum = in.readInt();
            this.maxOnlineNum = in.readInt();
        }

        public static final Creator<Info> CREATOR = new Creator<Info>() {
            public Info createFromParcel(Parcel source) {
                return new Info(source);
            }

            public Info[] newArray(int size) {
                return new Info[size];
            }
        };
    }

    /**
     * fastjson binds the JSON key "topicStat" to this field, so a change to either name breaks the
     * mapping.
     */
    @JSONField(name = "topicStat")
    public Info info;
    public String liveUuid;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // writeParcelable records the class and then the Info contents, and a null info is written
        // as null. The constructor reads it back with Info's class loader before the uuid,
        // matching this order.
        parcel.writeParcelable(this.info, flags);
        parcel.writeString(this.liveUuid);
    }

    public LiveSummaryInfo() {

    }

    public LiveSummaryInfo(Parcel in) {
        // Using Info's own class loader lets readParcelable resolve the nested class; a null
        // written above comes back as null.
        this.info = in.readParcelable(Info.class.getClassLoader());
        this.liveUuid = in.readString();
    }

    public static final Creator<LiveSummaryInfo> CREATOR = new Creator<LiveSummaryInfo>() {
        public LiveSummaryInfo createFromParcel(Parcel source) {
            return new LiveSummaryInfo(source);
        }

        public LiveSummaryInfo[] newArray(int size) {
            return new LiveSummaryInfo[size];
        }
    };
}
