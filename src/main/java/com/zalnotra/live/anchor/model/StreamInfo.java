/*
 * Holds one stream's URLs, identifier, rotation, status and code level. It implements both
 * Serializable and Parcelable, so it can be carried by either mechanism; LiveItem embeds it
 * through the Parcelable path.
 */
package com.zalnotra.live.anchor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StreamInfo implements Serializable,Parcelable {

    public int inputCodeLevel;
    public String inputStreamUrl;
    public String liveUUID;
    public String liveUrl;
    public String playbackUrl;
    public String rotation;
    public String status;

    /**
     * No-argument constructor for JSON binding or plain creation.
     */
    public StreamInfo(){}


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seven fields in a fixed order; the Parcel constructor must read them in the same
     * order, or later fields receive earlier values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.inputCodeLevel);
        dest.writeString(this.inputStreamUrl);
        dest.writeString(this.liveUUID);
        dest.writeString(this.liveUrl);
        dest.writeString(this.playbackUrl);
        dest.writeString(this.rotation);
        dest.writeString(this.status);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    public StreamInfo(Parcel in) {
        this.inputCodeLevel = in.readInt();
        this.inputStreamUrl = in.readString();
        this.liveUUID = in.readString();
        this.liveUrl = in.readString();
        this.playbackUrl = in.readString();
        this.rotation = in.readString();
        this.status = in.readString();
    }

    /**
     * LiveItem's readParcelable uses this to rebuild instances.
     */
    public static final Creator<StreamInfo> CREATOR = new Creator<StreamInfo>() {
        @Override
        public StreamInfo createFromParcel(Parcel source) {
            return new StreamInfo(source);
        }

        @Override
        public StreamInfo[] newArray(int size) {
            return new StreamInfo[size];
        }
    };
}
