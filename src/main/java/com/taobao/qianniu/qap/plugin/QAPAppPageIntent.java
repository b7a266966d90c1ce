/*
 * Carries a request to open a mini-app page: the start mode, the target app and tenant, the page
 * value and parameters, the caller's identity and a request uuid. Callers fill it through the
 * constructor and setters, then pass it between components as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order, because fields are read back by position.
 * Page parameters cross the parcel as a JSON string, not as an object.
 */
package com.taobao.qianniu.qap.plugin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QAPAppPageIntent implements Parcelable {


    /**
     * Marks startType values, but it declares no allowed values and is dropped after compilation,
     * so any int can still be stored.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StartType {
    }

    /**
     * 从缓存打开小程序
     */
    public static final int START_BY_URI_CACHE = 2;
    /**
     * 从appId + appKey打开小程序
     */
    public static final int START_BY_APP = 4;
    /**
     * 从应用包打开小程序
     */
    public static final int START_BY_APP_PACKAGE = 8;
    /**
     * 从uri打开小程序
     */
    public static final int START_BY_URI = 16;

    /**
     * 打开容器启动模式
     */
    @StartType
    public int startType;

    /**
     * 租户id
     */
    public String spaceId;

    /**
     * 目标应用
     */
    public String appId;

    /**
     * 目标应用的应用渠道id
     */
    public String appKey;

    /**
     * 页面值
     */
    public String pageValue;

    /**
     * 目标应用的能力
     */
    public String capability;

    /**
     * 调用方请求id，如果未设置为-1
     */
    public int callerRequestId = -1;

    /**
     * 传给目标应用的参数
     */
    public JSONObject pageParams;

    /**
     * 参数包结构
     */
    public Bundle containerBundle;

    /**
     * 调用方应用
     */
    public String callerAppId;

    /**
     * 调用方应用的应用渠道id
     */
    public String callerAppKey;


    /**
     * 唯一标识一次请求
     */
    public String uuid;

    /**
     * 打开容器时使用的Activity类名
     */
    public String activityClass;

    /**
     * Only startType is set here; the string, JSON and bundle fields stay null and callerRequestId
     * stays -1 until the setters assign them.
     */
    public QAPAppPageIntent(@StartType int startType) {
        this.startType = startType;
    }

    public String getActivityClass() {
        return activityClass;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * The arguments bundle is the containerBundle field under another name; setArgumentsBundle
     * writes the same field.
     */
    public Bundle getArgumentsBundle() {
        return containerBundle;
    }

    public String getCallerAppId() {
        return callerAppId;
    }

    public String getCallerAppKey() {
        return callerAppKey;
    }

    public int getCallerRequestId() {
        return callerRequestId;
    }

    public String getCapability() {
        return capability;
    }

    public JSONObject getPageParams() {
        return pageParams;
    }

    public String getPageValue() {
        return pageValue;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public int getStartType() {
        return startType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setActivityClass(String activityClass) {
        this.activityClass = activityClass;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setArgumentsBundle(Bundle mContainerBundle) {
        this.containerBundle = mContainerBundle;
    }

    public void setCallerAppId(String callerAppId) {
        this.callerAppId = callerAppId;
    }

    public void setCallerAppKey(String callerAppKey) {
        this.callerAppKey = callerAppKey;
    }

    public void setCallerRequestId(int callerRequestId) {
        this.callerRequestId = callerRequestId;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public void setPageParams(JSONObject pageParams) {
        this.pageParams = pageParams;
    }

    public void setPageValue(String pageValue) {
        this.pageValue = pageValue;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public String toString() {
        // The bundle is printed under the label containerParams, and startType and callerRequestId
        // are quoted like strings.
        return "QAPAppPageIntent{" +
                "startType='" + startType + '\'' +
                ", spaceId='" + spaceId + '\'' +
                ", appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", capability='" + capability + '\'' +
                ", callerRequestId='" + callerRequestId + '\'' +
                ", pageParams='" + pageParams + '\'' +
                ", containerParams='" + containerBundle + '\'' +
                ", pageValue='" + pageValue + '\'' +
                ", callerAppId='" + callerAppId + '\'' +
                ", callerAppKey='" + callerAppKey + '\'' +
                ", uuid='" + uuid + '\'' +
                ", activityClass='" + activityClass + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. The Parcel constructor reads the same thirteen
        // fields in the same order, so adding, removing or moving a field here means changing it
        // there too.
        dest.writeInt(startType);
        dest.writeString(spaceId);
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(pageValue);
        dest.writeString(capability);
        dest.writeInt(callerRequestId);
        // A null pageParams is written as an empty string, so after a round trip it comes back as
        // an empty JSONObject rather than null.
        dest.writeString(null == pageParams ? "" : pageParams.toJSONString());
        dest.writeBundle(containerBundle);
        dest.writeString(callerAppId);
        dest.writeString(callerAppKey);
        dest.writeString(uuid);
        dest.writeString(activityClass);
    }

    /**
     * Called by CREATOR. classLoader is used only to unpack containerBundle, so that Parcelable
     * values inside the bundle resolve with that loader.
     */
    public QAPAppPageIntent(Parcel in, ClassLoader classLoader) {
        startType = in.readInt();
        spaceId = in.readString();
        appId = in.readString();
        appKey = in.readString();
        pageValue = in.readString();
        capability = in.readString();
        callerRequestId = in.readInt();
        String tempParams = in.readString();
        // Null or empty text yields a new empty JSONObject instead of null. Other text goes
        // through fastjson's parseObject, which throws on malformed JSON.
        if (!TextUtils.isEmpty(tempParams)) {
            pageParams = JSON.parseObject(tempParams);
        } else {
            pageParams = new JSONObject();
        }
        containerBundle = in.readBundle(classLoader);
        callerAppId = in.readString();
        callerAppKey = in.readString();
        uuid = in.readString();
        activityClass = in.readString();
    }

    /**
     * ParcelableCompat hands the class loader it receives to createFromParcel, which forwards it
     * to the Parcel constructor for the bundle.
     */
    public static final Creator<QAPAppPageIntent> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<QAPAppPageIntent>() {
        @Override
        public QAPAppPageIntent createFromParcel(Parcel in, ClassLoader loader) {
            return new QAPAppPageIntent(in, loader);
        }

        @Override
        public QAPAppPageIntent[] newArray(int size) {
            return new QAPAppPageIntent[size];
        }
    });
}
