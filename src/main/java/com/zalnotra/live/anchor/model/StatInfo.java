/*
 * Carries the statistics of a running live broadcast, each count paired with an int change rate,
 * plus an ExtInfo with further counts and rates. Both classes go through a Parcel: StatInfo writes
 * its own fields and then the ExtInfo block, and its Parcel constructor reads them back in the
 * same order. Since a block is written even for a null extInfo, an unparceled StatInfo always has
 * a non-null extInfo.
 */
package com.zalnotra.live.anchor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播端直播过程中统计信息
 */
public class StatInfo implements Parcelable {

    public long maxViewNum;         //直播期间看人数
    public int maxViewNumRatio;     //时间范围内的看人数同比变化率
    public long textMsgNum;         //直播期间评论数
    public int textMsgNumRatio;     //时间范围内的评论量同比变化率
    public long productClickNum;    //直播期间宝贝点击量
    public int productClickNumRatio;    //时间范围内的宝贝点击量同比变化率
    public long totalViewNum;       //总观看人数
    public int totalViewNumRatio;   //总观看人数同比变化率
    public String liveUuid;         //当前直播间uuid
    public long totalNum;           //当前时间范围内的进入直播间人次
    public int totalNumRatio;       //时间范围内的进入直播间人次同比变化率

    public ExtInfo extInfo;         // 其他统计信息

    public static class ExtInfo implements Parcelable {

        /**
         * 当前时间范围内的关注主播人数
         */
        public long addFollowCnt;

        /**
         * 时间范围内的关注主播人数同比变化率
         */
        public int addFollowCntRatio;

        /**
         * 当前时间范围内的评论率
         */
        public String commentRate;

        /**
         * 当前时间范围内的点商品率
         */
        public String productClickRate;

        /**
         * 当前时间范围内的新增关注用户数
         */
        public long addFollowNum;

        /**
         * 当前时间范围内的新增关注用户数同比变化率
         */
        public int addFollowNumRatio;

        public ExtInfo() {
        }

        /**
         * The reader always expects a block, so a null extInfo is written as a default ExtInfo
         * with zero counts and null strings; skipping it would shift every later read.
         */
        public static void writeToParcel(ExtInfo extInfo, Parcel dest) {
            if (extInfo != null) {
                extInfo.writeToParcel(dest, 0);
            } else {
                new ExtInfo().writeToParcel(dest, 0);
            }
        }

        /**
         * Fills this existing object in the same order as writeToParcel and ExtInfo(Parcel), so
         * StatInfo can read the block into an instance it has already created.
         */
        public void readFromParcel(Parcel dest) {
            this.addFollowCnt = dest.readLong();
            this.addFollowCntRatio = dest.readInt();
            this.commentRate = dest.readString();
            this.productClickRate = dest.readString();
            this.addFollowNum = dest.readLong();
            this.addFollowNumRatio = dest.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A field added here must also go in at the same position in readFromParcel and in
            // ExtInfo(Parcel), or the readers fall out of step.
            dest.writeLong(this.addFollowCnt);
            dest.writeInt(this.addFollowCntRatio);
            dest.writeString(this.commentRate);
            dest.writeString(this.productClickRate);
            dest.writeLong(this.addFollowNum);
            dest.writeInt(this.addFollowNumRatio);
        }

        public ExtInfo(Parcel in) {
            this.addFollowCnt = in.readLong();
            this.addFollowCntRatio = in.readInt();
            this.commentRate = in.readString();
            this.productClickRate = in.readString();
            this.addFollowNum = in.readLong();
            this.addFollowNumRatio = in.readInt();
        }

        public static final Creator<ExtInfo> CREATOR = new Creator<ExtInfo>() {
            @Override
            public ExtInfo createFromParcel(Parcel source) {
                return new ExtInfo(source);
            }

            @Override
            public ExtInfo[] newArray(int size) {
                return new ExtInfo[size];
            }
        };

    }

    public StatInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Counts are written as long and ratios as int, and StatInfo(Parcel) must read the same
        // types in the same order.
        dest.writeLong(this.maxViewNum);
        dest.writeInt(this.maxViewNumRatio);
        dest.writeLong(this.textMsgNum);
        dest.writeInt(this.textMsgNumRatio);
        dest.writeLong(this.productClickNum);
        dest.writeInt(this.productClickNumRatio);
        dest.writeLong(this.totalViewNum);
        dest.writeInt(this.totalViewNumRatio);
        dest.writeString(this.liveUuid);
        dest.writeLong(this.totalNum);
        dest.writeInt(this.totalNumRatio);
        // Goes through the static helper rather than extInfo.writeToParcel so a null extInfo
        // cannot throw here.
        ExtInfo.writeToParcel(this.extInfo, dest);
    }

    public StatInfo(Parcel in) {
        this.maxViewNum = in.readLong();
        this.maxViewNumRatio = in.readInt();
        this.textMsgNum = in.readLong();
        this.textMsgNumRatio = in.readInt();
        this.productClickNum = in.readLong();
        this.productClickNumRatio = in.readInt();
        this.totalViewNum = in.readLong();
        this.totalViewNumRatio = in.readInt();
        this.liveUuid = in.readString();
        this.totalNum = in.readLong();
        this.totalNumRatio = in.readInt();
        // A fresh ExtInfo is made and then filled, so extInfo is never null after reading, even
        // when the writer had none.
        this.extInfo = new ExtInfo();
        this.extInfo.readFromParcel(in);
    }

    public static final Creator<StatInfo> CREATOR = new Creator<StatInfo>() {
        @Override
        public StatInfo createFromParcel(Parcel source) {
            return new StatInfo(source);
        }

        @Override
        public StatInfo[] newArray(int size) {
            return new StatInfo[size];
        }
    };
}
