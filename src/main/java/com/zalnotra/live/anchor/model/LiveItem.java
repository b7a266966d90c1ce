/*
 * Holds one live room's data as bound from JSON through fastjson field annotations, with nested
 * feature, seller and extension objects, and moves it between Android components as a Parcelable.
 * getStartTime and getEndTime turn the raw time strings into Dates lazily and cache them in
 * private fields. Those caches take part in equals, hashCode and the parcel, so calling a getter
 * can change equality. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, and CREATOR is how the platform rebuilds an item. Small predicates interpret
 * rotation, push mode and room type.
 */
package com.zalnotra.live.anchor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LiveItem implements Parcelable{
     /**
      * isLandscape and isForceLandscape call equals on these constants with rotation as the
      * argument, so a null rotation yields false instead of throwing.
      */
     public static final String LIVE_ORIENTATION_LANDSCAPE = "Landscape";
     public static final String LIVE_ORIENTATION_FORCE_LANDSCAPE = "ForceLandscape";

     public static final String ROOM_STATUS_NOTICE = "Notice";
     public static final String ROOM_STATUS_LIVE = "Online";
     public static final String ROOM_STATUS_REPLAY = "History";
     public static final String ROOM_STATUS_END = "End";

     /**
      * The roomType value that isLuckyPriceRoomType tests for; any other number, including the
      * default 0, gives false.
      */
     public static final int LUCKY_PRICE_ROOM_TYPE = 2;

    public String bizCode;
    /**
     * Raw end time as received, either decimal epoch milliseconds or formatted date text;
     * getEndTime parses it on demand.
     */
    public String endTime;
    public boolean keepAlive;
    public String ratio_1_1;
    public String ratio_16_9;
    public String coverImg58;
    public String replayUrl;
    public String roomStatus;
    public String rotation;
    public String startTime;
    /**
     * Cache filled by getStartTime on its first call; once set it is never recomputed, even if
     * startTime is changed later.
     */
    private Date startTimeDate;
    private Date endTimeDate;
    public StreamInfo streamInfo;
    public String title;
    public long totalViewCount;
    public long userId;
    public String uuid;
    public int roomType;
    public Features features;
    public String location;
    public int onlineCount;

    /**
     * Filled from the JSON key praiseCount, not likeCount.
     */
    @JSONField(name = "praiseCount")
    public int likeCount;

    /**
     * Filled from the JSON key jumpUrl, not shareUrl.
     */
    @JSONField(name = "jumpUrl")
    public String shareUrl;
    public String roomId;
    public int productCount;
    public SellerInfo sellerInfo;
    public String intro;                       // 直播间简介
    public ExtInfo extInfo;
    /**
     * Defaults to true, so input that omits this key leaves it true after binding through the
     * no-argument constructor.
     */
    public boolean isEdit =true;
    public String panelUrl;

    /**
     * No-argument constructor for JSON binding and plain creation; every field starts at its
     * declared default.
     */
    public LiveItem() {
    }

    /**
     * Compares every field except coverImg58, roomType, extInfo and panelUrl, treating a null as
     * equal only to another null. features is compared through Features.equals. streamInfo and
     * sellerInfo define no equals in their classes, so those fields match only when both items
     * hold the same instance. The cached Dates are included, so an item whose getStartTime has run
     * can differ from an otherwise identical copy whose getter has not run.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check, unlike instanceof, means an instance of a subclass never equals a
        // plain LiveItem.
        if (o == null || getClass() != o.getClass()) return false;

        LiveItem liveItem = (LiveItem) o;

        if (keepAlive != liveItem.keepAlive) return false;
        if (totalViewCount != liveItem.totalViewCount) return false;
        if (userId != liveItem.userId) return false;
        if (onlineCount != liveItem.onlineCount) return false;
        if (likeCount != liveItem.likeCount) return false;
        if (productCount != liveItem.productCount) return false;
        if (isEdit != liveItem.isEdit) return false;
        if (bizCode != null ? !bizCode.equals(liveItem.bizCode) : liveItem.bizCode != null)
            return false;
        if (endTime != null ? !endTime.equals(liveItem.endTime) : liveItem.endTime != null)
            return false;
        if (ratio_1_1 != null ? !ratio_1_1.equals(liveItem.ratio_1_1) : liveItem.ratio_1_1 != null)
            return false;
        if (ratio_16_9 != null ? !ratio_16_9.equals(liveItem.ratio_16_9) : liveItem.ratio_16_9 != null)
            return false;
        if (replayUrl != null ? !replayUrl.equals(liveItem.replayUrl) : liveItem.replayUrl != null)
            return false;
        if (roomStatus != null ? !roomStatus.equals(liveItem.roomStatus) : liveItem.roomStatus != null)
            return false;
        if (rotation != null ? !rotation.equals(liveItem.rotation) : liveItem.rotation != null)
            return false;
        if (startTime != null ? !startTime.equals(liveItem.startTime) : liveItem.startTime != null)
            return false;
        if (startTimeDate != null ? !startTimeDate.equals(liveItem.startTimeDate) : liveItem.startTimeDate != null)
            return false;
        if (endTimeDate != null ? !endTimeDate.equals(liveItem.endTimeDate) : liveItem.endTimeDate != null)
            return false;
        if (streamInfo != null ? !streamInfo.equals(liveItem.streamInfo) : liveItem.streamInfo != null)
            return false;
        if (title != null ? !title.equals(liveItem.title) : liveItem.title != null) return false;
        // uuid is compared null-safely, like the other fields.
        if (uuid != null ? !uuid.equals(liveItem.uuid) : liveItem.uuid != null) return false;
        if (features != null ? !features.equals(liveItem.features) : liveItem.features != null)
            return false;
        if (location != null ? !location.equals(liveItem.location) : liveItem.location != null)
            return false;
        if (shareUrl != null ? !shareUrl.equals(liveItem.shareUrl) : liveItem.shareUrl != null)
            return false;
        if (roomId != null ? !roomId.equals(liveItem.roomId) : liveItem.roomId != null)
            return false;
        if (sellerInfo != null ? !sellerInfo.equals(liveItem.sellerInfo) : liveItem.sellerInfo != null)
            return false;
        return intro != null ? intro.equals(liveItem.intro) : liveItem.intro == null;

    }

    /**
     * Returns endTime as a Date, computed once and cached in endTimeDate. It first reads endTime
     * as epoch milliseconds, so "1500" gives new Date(1500). If that throws, it parses the text
     * with the pattern below in the GMT+8 zone. If that also fails, it stores the current time. In
     * every case later calls return the same cached Date.
     */
    public Date getEndTime(){
        if (endTimeDate==null) {
            try {
                // Long.parseLong throws NumberFormatException for null or non-numeric text, which
                // sends control to the text parse in the catch block.
                long timeStamp = Long.parseLong(endTime);
                endTimeDate = new Date(timeStamp);
                return endTimeDate;
            } catch (Exception ignored) {
                ignored.printStackTrace();
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    // With this fixed zone, text without an offset is read as GMT+8 wall-clock
                    // time, whatever the device's own zone is.
                    format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                    // A null endTime makes parse throw NullPointerException, which the catch below
                    // handles.
                    endTimeDate = format.parse(endTime);
                } catch (ParseException | NullPointerException e) {
                    // The fallback stores the current time; because the cache is now non-null,
                    // parsing is never retried for this item.
                    endTimeDate = new Date();
                    e.printStackTrace();
                }
            }
        }
        return endTimeDate;
    }

    /**
     * Follows the same steps as getEndTime, using startTime and startTimeDate, except that a
     * failed numeric parse prints no stack trace.
     */
    public Date getStartTime(){
        if (startTimeDate==null) {
            try {
                long timeStamp = Long.parseLong(startTime);
                startTimeDate = new Date(timeStamp);
                return startTimeDate;
            } catch (Exception ignored) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                    // A null startTime makes parse throw NullPointerException, which the catch
                    // below handles the same way as a ParseException.
                    startTimeDate = format.parse(startTime);
                } catch (ParseException | NullPointerException e) {
                    startTimeDate = new Date();
                    e.printStackTrace();
                }
            }
        }
        return startTimeDate;
    }

    /**
     * Mixes the same fields that equals compares. At each step the running value is multiplied by
     * 31 and the next field's hash is added, with 0 for null and 1 or 0 for booleans, so equal
     * items get equal hashes. The cached Dates are included, so reading a time getter can change
     * the hash. An item held as a key in a hash-based collection must not be mutated or have its
     * times read.
     */
    @Override
    public int hashCode() {
        int result = bizCode != null ? bizCode.hashCode() : 0;
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
        result = 31 * result + (keepAlive ? 1 : 0);
        result = 31 * result + (ratio_1_1 != null ? ratio_1_1.hashCode() : 0);
        result = 31 * result + (ratio_16_9 != null ? ratio_16_9.hashCode() : 0);
        result = 31 * result + (replayUrl != null ? replayUrl.hashCode() : 0);
        result = 31 * result + (roomStatus != null ? roomStatus.hashCode() : 0);
        result = 31 * result + (rotation != null ? rotation.hashCode() : 0);
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (startTimeDate != null ? startTimeDate.hashCode() : 0);
        result = 31 * result + (endTimeDate != null ? endTimeDate.hashCode() : 0);
        result = 31 * result + (streamInfo != null ? streamInfo.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        // Folds a long's high 32 bits into its low bits before the int cast: 0x100000002 ^ 0x1 =
        // 0x100000003, which casts to 3.
        result = 31 * result + (int) (totalViewCount ^ (totalViewCount >>> 32));
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        // Like equals, a null uuid is handled.
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        result = 31 * result + (features != null ? features.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + onlineCount;
        result = 31 * result + likeCount;
        result = 31 * result + (shareUrl != null ? shareUrl.hashCode() : 0);
        result = 31 * result + (roomId != null ? roomId.hashCode() : 0);
        result = 31 * result + productCount;
        result = 31 * result + (sellerInfo != null ? sellerInfo.hashCode() : 0);
        result = 31 * result + (intro != null ? intro.hashCode() : 0);
        result = 31 * result + (isEdit ? 1 : 0);
        return result;
    }

    /**
     * True only when rotation is exactly "ForceLandscape"; isLandscape returns false for that same
     * value because the two methods test different strings.
     */
    public boolean isForceLandscape(){
         return LIVE_ORIENTATION_FORCE_LANDSCAPE.equals(rotation);
    }

    public boolean isLandscape(){
        return LIVE_ORIENTATION_LANDSCAPE.equals(rotation);
    }

    /**
     * False when features is null; otherwise true only for push mode 2, so the default
     * PUSH_MODE_APP counts as not streaming from PC.
     */
    public boolean isStreamingFromPC(){
        return features != null && features.pushMode == Features.PUSH_MODE_PC;
    }

    public boolean isLuckyPriceRoomType() {
        return LUCKY_PRICE_ROOM_TYPE == roomType;
    }

    /**
     * Serializable so writeToParcel can store it with writeSerializable; the annotations map
     * several fields to snake_case JSON keys.
     */
    public static class Features implements Serializable {
        @JSONField(name = "live_checked")
        public boolean liveChecked = false;
        public String appointmentTime;
        @JSONField(name = "live_room_host_type")
        public String liveRoomHostType;



        public static final int PUSH_MODE_APP = 1;
        public static final int PUSH_MODE_PC = 2;
        @JSONField(name = "push_mode")
        public int pushMode = PUSH_MODE_APP;

        /**
         * Compares all five fields, with null-safe checks for the strings; hashCode below mixes
         * the same five fields, so the two stay consistent.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Features features = (Features) o;

            if (liveChecked != features.liveChecked) return false;
            if (pushMode != features.pushMode) return false;
            if (appointmentTime != null ? !appointmentTime.equals(features.appointmentTime) : features.appointmentTime != null)
                return false;
            if (ipBannerInfo != null ? !ipBannerInfo.equals(features.ipBannerInfo) : features.ipBannerInfo != null)
                return false;
            return liveRoomHostType != null ? liveRoomHostType.equals(features.liveRoomHostType) : features.liveRoomHostType == null;

        }

        @Override
        public int hashCode() {
            int result = appointmentTime != null ? appointmentTime.hashCode() : 0;
            result = 31 * result + (liveRoomHostType != null ? liveRoomHostType.hashCode() : 0);
            result = 31 * result + (liveChecked ? 1 : 0);
            result = 31 * result + pushMode;
            result = 31 * result + (ipBannerInfo != null ? ipBannerInfo.hashCode() : 0);
            return result;
        }

        @JSONField(name = "ip_banner")
        public String ipBannerInfo;
    }

    /**
     * Holds a url with a width and height; it defines no equals, so instances compare by identity.
     */
    public static class IPBannerInfo implements Serializable {
        public String url;
        public int width;
        public int height;
    }

    /**
     * Shop data bound from JSON, with isFollowed and followersNumber as ints starting at 0. It
     * defines no equals or hashCode, so LiveItem.equals matches sellerInfo only by identity.
     */
    public static class SellerInfo implements Serializable {
        public boolean isLazMall = false;
        public String shopLogo;
        public String shopName;
        public long shopId;
        public int isFollowed = 0;
        public int followersNumber = 0;
        public String shopUrl;
    }
    /**
     * Wraps the config under the host_weex_dynamic_config key. It is parcelled through Java
     * serialization, so HostWeexDynamicConfig must stay Serializable or writing fails.
     */
    public static class ExtInfo  implements Serializable{
        @JSONField(name = "host_weex_dynamic_config")
        public HostWeexDynamicConfig hostWeexDynamicConfig;
    }

    public static class HostWeexDynamicConfig  implements Serializable{
        @JSONField(name = "weex_load_url")
        public String weexLoadUrl;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field, including the cached Dates, in a fixed order that the Parcel constructor
     * reads back one for one. Adding, removing or reordering a write without the matching read
     * shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bizCode);
        dest.writeString(this.endTime);
        // Booleans are written as a byte, 1 or 0, and read back with nonzero meaning true.
        dest.writeByte(this.keepAlive ? (byte) 1 : (byte) 0);
        dest.writeString(this.ratio_1_1);
        dest.writeString(this.ratio_16_9);
        dest.writeString(this.coverImg58);
        dest.writeString(this.replayUrl);
        dest.writeString(this.roomStatus);
        dest.writeString(this.rotation);
        dest.writeString(this.startTime);
        // A null cached Date is encoded as -1, and the reader turns -1 back into null. A Date at
        // exactly -1 ms therefore also comes back null and is recomputed by its getter.
        dest.writeLong(this.startTimeDate != null ? this.startTimeDate.getTime() : -1);
        dest.writeLong(this.endTimeDate != null ? this.endTimeDate.getTime() : -1);
        // The nested StreamInfo is written through its own Parcelable implementation; reading it
        // back needs StreamInfo's class loader.
        dest.writeParcelable(this.streamInfo, flags);
        dest.writeString(this.title);
        dest.writeLong(this.totalViewCount);
        dest.writeLong(this.userId);
        dest.writeString(this.uuid);
        dest.writeInt(this.roomType);
        // Features, SellerInfo and ExtInfo go through Java serialization, so every field they hold
        // must be serializable.
        dest.writeSerializable(this.features);
        dest.writeString(this.location);
        dest.writeInt(this.onlineCount);
        dest.writeInt(this.likeCount);
        dest.writeString(this.shareUrl);
        dest.writeString(this.roomId);
        dest.writeInt(this.productCount);
        dest.writeSerializable(this.sellerInfo);
        dest.writeString(this.intro);
        dest.writeSerializable(this.extInfo);
        dest.writeByte(this.isEdit ? (byte) 1 : (byte) 0);
        dest.writeString(this.panelUrl);
    }

    /**
     * Rebuilds an item from a parcel produced by writeToParcel, reading the fields in exactly that
     * order.
     */
    public LiveItem(Parcel in) {
        this.bizCode = in.readString();
        this.endTime = in.readString();
        this.keepAlive = in.readByte() != 0;
        this.ratio_1_1 = in.readString();
        this.ratio_16_9 = in.readString();
        this.coverImg58 = in.readString();
        this.replayUrl = in.readString();
        this.roomStatus = in.readString();
        this.rotation = in.readString();
        this.startTime = in.readString();
        long tmpStartTimeDate = in.readLong();
        this.startTimeDate = tmpStartTimeDate == -1 ? null : new Date(tmpStartTimeDate);
        long tmpEndTimeDate = in.readLong();
        this.endTimeDate = tmpEndTimeDate == -1 ? null : new Date(tmpEndTimeDate);
        // StreamInfo's class loader lets the parcel locate its CREATOR while reading.
        this.streamInfo = in.readParcelable(StreamInfo.class.getClassLoader());
        this.title = in.readString();
        this.totalViewCount = in.readLong();
        this.userId = in.readLong();
        this.uuid = in.readString();
        this.roomType = in.readInt();
        // Casts the deserialized object back to its type; a null that was written reads back as
        // null.
        this.features = (Features) in.readSerializable();
        this.location = in.readString();
        this.onlineCount = in.readInt();
        this.likeCount = in.readInt();
        this.shareUrl = in.readString();
        this.roomId = in.readString();
        this.productCount = in.readInt();
        this.sellerInfo = (SellerInfo) in.readSerializable();
        this.intro = in.readString();
        this.extInfo = (ExtInfo) in.readSerializable();
        this.isEdit = in.readByte() != 0;
        this.panelUrl = in.readString();
    }

    /**
     * Android's Parcelable entry point: createFromParcel delegates to the Parcel constructor, and
     * newArray returns a typed array of nulls.
     */
    public static final Creator<LiveItem> CREATOR = new Creator<LiveItem>() {
        @Override
        public LiveItem createFromParcel(Parcel source) {
            return new LiveItem(source);
        }

        @Override
        public LiveItem[] newArray(int size) {
            return new LiveItem[size];
        }
    };
}
