/*
 * Bundles the settings for recording and publishing a video: duration limits, aspect ratio, text
 * and product-link limits, display switches and several string codes, each starting at the
 * defaults declared here. It is handed on as a Parcel. writeToParcel and the Parcel constructor
 * share one fixed order that differs from the field declaration order, so both must change
 * together.
 */
package com.zalnotra.android.videoproduction.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class VideoParams implements Parcelable {
    /**
     * 1000 * 3 evaluates to 3000, DEFAULT_MAX_DURATION is 30000 and KOL_MAX_DURATION is 60 * 1000
     * = 60000, all in the same unit as minDuration and maxDuration, which start from the first
     * two.
     */
    public static final int DEFAULT_MIN_DURATION = 1000 * 3;//视频最小拍摄时间
    public static final int DEFAULT_MAX_DURATION = 30000;//视频最大拍摄时间
    private static final int DEFAULT_MAX_CONTENT = 150;//描述字符长度
    public static final int DEFAULT_MAX_PRODUCT_COUNT = 3;//商品链接个数
    public static final int KOL_MAX_DURATION = 60 * 1000;//KOL最大上传视频时间

    /**
     * 100 * 1024 * 1024 evaluates to 104857600, the starting value of maxSize, which fits in an
     * int.
     */
    public static final int DEFAULT_MAX_SIZE = 100 * 1024 * 1024;
    public static final int DEFAULT_MIN_WIDTH = 480;
    public static final int DEFAULT_MIN_HEIGHT = 480;

    public boolean aidcUpload = true;//是否是使用重传上传
    public int minDuration = DEFAULT_MIN_DURATION;//最小可拍摄时间
    public int maxDuration = DEFAULT_MAX_DURATION;//最大可拍摄时间
    public int ratio = 0;//视频的纵横比 0-正方形 1-16:9
    public int maxContentNumber = DEFAULT_MAX_CONTENT;//描述输入的字符大小
    public int maxProudcts = DEFAULT_MAX_PRODUCT_COUNT;//最大商品link数量
    public boolean isShowProduct = true;//是否显示商品
    public boolean isHasMaxDuration = false;//是否区别选择和拍摄过的最大时间
    public boolean isShowSticker = true;//是否显示贴纸

    /**
     * maxSize, minWidth and minHeight are not parcelled, so after unparcelling they hold their
     * declared defaults.
     */
    public int maxSize = DEFAULT_MAX_SIZE;
    public int minWidth = DEFAULT_MIN_WIDTH;
    public int minHeight = DEFAULT_MIN_HEIGHT;

    public String ownerType; // 类型必传,具体值为Laz.Video.OwnerType 类值
    public String videoUsage; // usage :binding binding hero_banner
    public String sourceCode; // 外部传进来的,如果没有的话默认给一个“video-gallery”值
    public String globalVideoBizCode;

    public int getMaxDuration() {
        return maxDuration;
    }

    public int getMinDuration() {
        return minDuration;
    }

    public String getOwnerType() {
        return ownerType;
    }

    /**
     * Substitutes "video-gallery" when sourceCode is null or empty, so callers never get an empty
     * value. Null or "" gives "video-gallery", while "camera" comes back as "camera".
     */
    public String getSourceCode() {
        if (TextUtils.isEmpty(sourceCode)) {
            return "video-gallery";
        }
        return sourceCode;
    }

    public boolean isAidcUpload() {
        return aidcUpload;
    }

    public String getVideoUsage() {
        return videoUsage;
    }

    public String getGlobalVideoBizCode() {
        return globalVideoBizCode;
    }

    /**
     * Every field starts at its declared default, for example aidcUpload true, ratio 0 and
     * maxProudcts 3.
     */
    public VideoParams() {
    }

    public static final Parcelable.Creator<VideoParams> CREATOR = new Parcelable.Creator<VideoParams>() {
        @Override
        public VideoParams createFromParcel(Parcel source) {
            return new VideoParams(source);
        }

        @Override
        public VideoParams[] newArray(int size) {
            return new VideoParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is minDuration, maxDuration, the four strings, ratio, maxContentNumber,
        // maxProudcts, then four flags as bytes. A null sourceCode is written as null, and
        // getSourceCode still supplies the fallback on the receiving side.
        dest.writeInt(this.minDuration);
        dest.writeInt(this.maxDuration);
        dest.writeString(this.ownerType);
        dest.writeString(this.videoUsage);
        dest.writeString(this.sourceCode);
        dest.writeString(this.globalVideoBizCode);
        dest.writeInt(this.ratio);
        dest.writeInt(this.maxContentNumber);
        dest.writeInt(this.maxProudcts);
        dest.writeByte(this.isShowProduct ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHasMaxDuration ? (byte) 1 : (byte) 0);
        dest.writeByte(this.aidcUpload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowSticker ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly writeToParcel's order; each flag byte reads as true unless it is 0.
     */
    public VideoParams(Parcel in) {
        this.minDuration = in.readInt();
        this.maxDuration = in.readInt();
        this.ownerType = in.readString();
        this.videoUsage = in.readString();
        this.sourceCode = in.readString();
        this.globalVideoBizCode = in.readString();
        this.ratio = in.readInt();
        this.maxContentNumber = in.readInt();
        this.maxProudcts = in.readInt();
        this.isShowProduct = in.readByte() != 0;
        this.isHasMaxDuration = in.readByte() != 0;
        this.aidcUpload = in.readByte() != 0;
        this.isShowSticker = in.readByte() != 0;
    }
}
