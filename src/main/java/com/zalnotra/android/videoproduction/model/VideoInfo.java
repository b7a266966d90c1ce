/*
 * Holds one video's metadata, nearly all as strings, with three nested parts: audit details, a
 * features map, and play info that in turn wraps a set of play URLs. Each type can travel two
 * ways. Java serialization carries the whole graph. Parcel writes each nested object with
 * writeParcelable and restores it with readParcelable, using that type's class loader. All the
 * Parcel code depends on each constructor reading fields in exactly the order writeToParcel writes
 * them; the getters and setters only read and assign fields, without checks.
 */
package com.zalnotra.android.videoproduction.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Video metadata, both Serializable and Parcelable; the nested types are both as well.
 */
public class VideoInfo implements Serializable, Parcelable {

    /**
     * aspectRatio, duration, height, width and uploadTime are all plain strings; nothing in this
     * class parses or checks them, so whatever format the source supplies passes through
     * unchanged.
     */
    private String aspectRatio;
    /**
     * The nested objects are both Parcelable and Serializable, so Java serialization of a VideoInfo
     * carries them along.
     */
    private AuditItem auditItem;
    private String coverUrl;
    private String duration;
    /**
     * Optional nested part; it may stay null, and a null value parcels as null.
     */
    private FeaturesMap featuresMap;
    private String height;
    private String isOpenToOther;
    private String openToOther;
    private String options;
    private String ownerType;
    private String search;
    private String state;
    private String title;
    private String uploadTime;
    private String uploaderId;
    private String videoId;
    /**
     * Holds play info, whose single field is the nested URL set; either level may be null.
     */
    private VideoPlayInfo videoPlayInfo;
    private String videoUsage;
    private String width;

    /**
     * The accessors below do no copying, so these getters return the nested objects themselves,
     * and changes made through them alter this VideoInfo.
     */
    public String getAspectRatio() {
        return aspectRatio;
    }

    public AuditItem getAuditItem() {
        return auditItem;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDuration() {
        return duration;
    }

    public FeaturesMap getFeaturesMap() {
        return featuresMap;
    }

    public String getHeight() {
        return height;
    }

    public String getIsOpenToOther() {
        return isOpenToOther;
    }

    public String getOpenToOther() {
        return openToOther;
    }

    public String getOptions() {
        return options;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public String getSearch() {
        return search;
    }

    public String getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public String getUploaderId() {
        return uploaderId;
    }

    public String getVideoId() {
        return videoId;
    }

    public VideoPlayInfo getVideoPlayInfo() {
        return videoPlayInfo;
    }

    public String getVideoUsage() {
        return videoUsage;
    }

    public String getWidth() {
        return width;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setAuditItem(AuditItem auditItem) {
        this.auditItem = auditItem;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFeaturesMap(FeaturesMap featuresMap) {
        this.featuresMap = featuresMap;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setIsOpenToOther(String isOpenToOther) {
        this.isOpenToOther = isOpenToOther;
    }

    public void setOpenToOther(String openToOther) {
        this.openToOther = openToOther;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUploaderId(String uploaderId) {
        this.uploaderId = uploaderId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoPlayInfo(VideoPlayInfo videoPlayInfo) {
        this.videoPlayInfo = videoPlayInfo;
    }

    public void setVideoUsage(String videoUsage) {
        this.videoUsage = videoUsage;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * Audit details as three strings, parcelled in the field order auditorId, state, videoId.
     */
    public static class AuditItem implements Serializable, Parcelable {
        private String auditorId;
        private String state;
        private String videoId;

        public String getAuditorId() {
            return auditorId;
        }

        public String getState() {
            return state;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setAuditorId(String auditorId) {
            this.auditorId = auditorId;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null string is written as a null marker and comes back as null, so unset fields
            // stay unset.
            dest.writeString(this.auditorId);
            dest.writeString(this.state);
            dest.writeString(this.videoId);
        }

        public AuditItem() {
        }

        /**
         * Reads back in the same order writeToParcel writes; swapping two reads would silently put
         * one string into another field.
         */
        public AuditItem(Parcel in) {
            this.auditorId = in.readString();
            this.state = in.readString();
            this.videoId = in.readString();
        }

        /**
         * The static entry point Parcel uses to rebuild an AuditItem, including when VideoInfo
         * reads one with readParcelable.
         */
        public static final Parcelable.Creator<AuditItem> CREATOR = new Parcelable.Creator<AuditItem>() {
            @Override
            public AuditItem createFromParcel(Parcel source) {
                return new AuditItem(source);
            }

            @Override
            public AuditItem[] newArray(int size) {
                return new AuditItem[size];
            }
        };
    }

    /**
     * Wraps a single string, mainpic; parcelling writes and reads just that one value.
     */
    public static class FeaturesMap implements Serializable, Parcelable {
        private String mainpic;

        public String getMainpic() {
            return mainpic;
        }

        public void setMainpic(String mainpic) {
            this.mainpic = mainpic;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mainpic);
        }

        public FeaturesMap() {
        }

        public FeaturesMap(Parcel in) {
            this.mainpic = in.readString();
        }

        /**
         * Used by readParcelable in VideoInfo to rebuild the features map.
         */
        public static final Parcelable.Creator<FeaturesMap> CREATOR = new Parcelable.Creator<FeaturesMap>() {
            @Override
            public FeaturesMap createFromParcel(Parcel source) {
                return new FeaturesMap(source);
            }

            @Override
            public FeaturesMap[] newArray(int size) {
                return new FeaturesMap[size];
            }
        };
    }

    /**
     * Holds exactly one nested AndroidPhoneV23Url; parcelling hands off to that object's own
     * writeToParcel through writeParcelable.
     */
    public static class VideoPlayInfo implements Serializable, Parcelable {
        private AndroidPhoneV23Url androidPhoneV23Url;

        public AndroidPhoneV23Url getAndroidPhoneV23Url() {
            return androidPhoneV23Url;
        }

        public void setAndroidPhoneV23Url(AndroidPhoneV23Url androidPhoneV23Url) {
            this.androidPhoneV23Url = androidPhoneV23Url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable records the object's class name before its fields, or a null marker
            // instead, so a null URL set survives the round trip as null.
            dest.writeParcelable(this.androidPhoneV23Url, flags);
        }

        public VideoPlayInfo() {
        }

        public VideoPlayInfo(Parcel in) {
            // Passing AndroidPhoneV23Url's class loader lets readParcelable find that class's
            // CREATOR from the name written above.
            this.androidPhoneV23Url = in.readParcelable(AndroidPhoneV23Url.class.getClassLoader());
        }

        /**
         * Used by readParcelable in VideoInfo; newArray only sizes an array of nulls.
         */
        public static final Parcelable.Creator<VideoPlayInfo> CREATOR = new Parcelable.Creator<VideoPlayInfo>() {
            @Override
            public VideoPlayInfo createFromParcel(Parcel source) {
                return new VideoPlayInfo(source);
            }

            @Override
            public VideoPlayInfo[] newArray(int size) {
                return new VideoPlayInfo[size];
            }
        };

        /**
         * Five string fields, parcelled in the order hd, ld, sd, ud, oss. The getters and setters
         * use a different order, which does not matter, but the two Parcel methods must keep this
         * one.
         */
        public static class AndroidPhoneV23Url implements Serializable, Parcelable {
            private String hd;
            private String ld;
            private String sd;
            private String ud;
            private String oss;

            public String getHd() {
                return hd;
            }

            public String getLd() {
                return ld;
            }

            public String getOss() {
                return oss;
            }

            public String getSd() {
                return sd;
            }

            public String getUd() {
                return ud;
            }

            public void setHd(String hd) {
                this.hd = hd;
            }

            public void setLd(String ld) {
                this.ld = ld;
            }

            public void setOss(String oss) {
                this.oss = oss;
            }

            public void setSd(String sd) {
                this.sd = sd;
            }

            public void setUd(String ud) {
                this.ud = ud;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Each value goes into the parcel as set; empty strings stay empty and nulls stay
                // null.
                dest.writeString(this.hd);
                dest.writeString(this.ld);
                dest.writeString(this.sd);
                dest.writeString(this.ud);
                dest.writeString(this.oss);
            }

            public AndroidPhoneV23Url() {
            }

            /**
             * The same five reads in write order; a new field must be added at the same position
             * in both methods.
             */
            public AndroidPhoneV23Url(Parcel in) {
                this.hd = in.readString();
                this.ld = in.readString();
                this.sd = in.readString();
                this.ud = in.readString();
                this.oss = in.readString();
            }

            /**
             * Used by VideoPlayInfo's readParcelable call to rebuild the URL set.
             */
            public static final Parcelable.Creator<AndroidPhoneV23Url> CREATOR = new Parcelable.Creator<AndroidPhoneV23Url>() {
                @Override
                public AndroidPhoneV23Url createFromParcel(Parcel source) {
                    return new AndroidPhoneV23Url(source);
                }

                @Override
                public AndroidPhoneV23Url[] newArray(int size) {
                    return new AndroidPhoneV23Url[size];
                }
            };
        }
    }

    /**
     * Leaves every field null until the setters run; no nested objects are created here.
     */
    public VideoInfo() {
    }

    /**
     * 0 means the parcelled content holds no file descriptors, which holds because every field is
     * a string or one of the nested types.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel layout follows the field declaration order, with the three nested objects written
        // by writeParcelable at their positions. A null nested object is written as a null marker
        // and read back as null.
        dest.writeString(this.aspectRatio);
        dest.writeParcelable(this.auditItem, flags);
        dest.writeString(this.coverUrl);
        dest.writeString(this.duration);
        dest.writeParcelable(this.featuresMap, flags);
        dest.writeString(this.height);
        dest.writeString(this.isOpenToOther);
        dest.writeString(this.openToOther);
        dest.writeString(this.options);
        dest.writeString(this.ownerType);
        dest.writeString(this.search);
        dest.writeString(this.state);
        dest.writeString(this.title);
        dest.writeString(this.uploadTime);
        dest.writeString(this.uploaderId);
        dest.writeString(this.videoId);
        dest.writeParcelable(this.videoPlayInfo, flags);
        dest.writeString(this.videoUsage);
        dest.writeString(this.width);
    }

    public VideoInfo(Parcel in) {
        this.aspectRatio = in.readString();
        // Each nested read passes that type's class loader so readParcelable can locate its
        // CREATOR; the reads must match the writes above one for one.
        this.auditItem = in.readParcelable(AuditItem.class.getClassLoader());
        this.coverUrl = in.readString();
        this.duration = in.readString();
        this.featuresMap = in.readParcelable(FeaturesMap.class.getClassLoader());
        this.height = in.readString();
        this.isOpenToOther = in.readString();
        this.openToOther = in.readString();
        this.options = in.readString();
        this.ownerType = in.readString();
        this.search = in.readString();
        this.state = in.readString();
        this.title = in.readString();
        this.uploadTime = in.readString();
        this.uploaderId = in.readString();
        this.videoId = in.readString();
        // Rebuilds VideoPlayInfo, which in turn rebuilds its URL set through a second
        // readParcelable.
        this.videoPlayInfo = in.readParcelable(VideoPlayInfo.class.getClassLoader());
        this.videoUsage = in.readString();
        this.width = in.readString();
    }

    /**
     * Lets Android rebuild a VideoInfo from a Parcel, for example when one is put into an Intent
     * or Bundle; newArray only allocates the array.
     */
    public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel source) {
            return new VideoInfo(source);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
