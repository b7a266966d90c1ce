/*
 * Holds one plugin's metadata as public fields with matching accessors: identity, version, full
 * and incremental package locations with their checksums, app type and jump links. It crosses
 * component boundaries as a Parcelable, whose constructor reads the fields in exactly the order
 * writeToParcel writes them. The nested Mapper converts it to and from a QAPAppEntity, copying
 * field for field and mapping id to the entity's pluginId. isQAPApp and isH5App classify it by
 * appType.
 */
package com.taobao.qianniu.qap.plugin;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.taobao.qianniu.qap.data.EntityMapper;
import com.taobao.qianniu.qap.data.entitiy.QAPAppEntity;

import java.util.List;

/**
 * A plugin (mini-app) of a space: its package, version and type ("QAP" for a deployed package,
 * "H5"/"OLD" for a web app). Stored as a {@link QAPAppEntity} through {@link Mapper}.
 */
public class QAPApp implements Parcelable {
    /**
     * Id of the space the app belongs to; copied unchanged to and from the entity's spaceId.
     */
    public String spaceId;
    /**
     * Plugin id; the entity stores it as pluginId rather than id.
     */
    public String id;
    public String name;
    public String qapJson;
    public String versionCode;
    public String versionName;
    public String url;
    public String appKey;
    /**
     * The only int field, written with writeInt between appKey and packageUrl, so its place in the
     * parcel order must not move.
     */
    public int status;
    public String packageUrl;
    public String packageMD5;
    /**
     * Compared against QAP, H5 and OLD; any other value, null included, makes both isQAPApp and
     * isH5App false.
     */
    public String appType;
    public String baseVersionName;
    public String baseVersionCode;
    public String basePackageMD5;
    public String incrPackageUrl;
    public String incrPackageMD5;
    public String jssdk;
    public String minVersion;
    public String incrBasePackageMD5;
    /**
     * Parcelled as a string list; a null list is written and read back as null.
     */
    public List<String> jumpLink;

    /**
     * All fields start null and status 0; Mapper.fromEntity fills them through the setters.
     */
    public QAPApp() {
    }

    /**
     * Fields are public, so these accessors are not the only way the values change.
     */
    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQAPJson() {
        return qapJson;
    }

    public void setQAPJson(String qapJson) {
        this.qapJson = qapJson;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getPackageMD5() {
        return packageMD5;
    }

    public void setPackageMD5(String packageMD5) {
        this.packageMD5 = packageMD5;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getBaseVersionName() {
        return baseVersionName;
    }

    public void setBaseVersionName(String baseVersionName) {
        this.baseVersionName = baseVersionName;
    }

    public String getBaseVersionCode() {
        return baseVersionCode;
    }

    public void setBaseVersionCode(String baseVersionCode) {
        this.baseVersionCode = baseVersionCode;
    }

    public String getBasePackageMD5() {
        return basePackageMD5;
    }

    public void setBasePackageMD5(String basePackageMD5) {
        this.basePackageMD5 = basePackageMD5;
    }

    public String getIncrPackageUrl() {
        return incrPackageUrl;
    }

    public void setIncrPackageUrl(String incrPackageUrl) {
        this.incrPackageUrl = incrPackageUrl;
    }

    public String getIncrPackageMD5() {
        return incrPackageMD5;
    }

    public void setIncrPackageMD5(String incrPackageMD5) {
        this.incrPackageMD5 = incrPackageMD5;
    }

    public String getJssdk() {
        return jssdk;
    }

    public void setJssdk(String jssdk) {
        this.jssdk = jssdk;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getIncrBasePackageMD5() {
        return incrBasePackageMD5;
    }

    public void setIncrBasePackageMD5(String incrBasePackageMD5) {
        this.incrBasePackageMD5 = incrBasePackageMD5;
    }

    public List<String> getJumpLink() {
        return jumpLink;
    }

    public void setJumpLink(List<String> jumpLink) {
        this.jumpLink = jumpLink;
    }

    /**
     * TextUtils.equals returns false for a null appType against QAP, so an app with no type counts
     * as neither kind.
     */
    public boolean isQAPApp() {
        return TextUtils.equals(appType, "QAP");
    }

    /**
     * OLD apps count as web apps alongside H5.
     */
    public boolean isH5App() {
        return TextUtils.equals(appType, "H5") || TextUtils.equals(appType, "OLD");
    }

    /**
     * Reads fields with the same calls and in the same order as writeToParcel. A new field needs a
     * read and a write at matching positions, or every later field is read into the wrong place.
     */
    protected QAPApp(Parcel in) {
        spaceId = in.readString();
        id = in.readString();
        name = in.readString();
        qapJson = in.readString();
        versionCode = in.readString();
        versionName = in.readString();
        url = in.readString();
        appKey = in.readString();
        status = in.readInt();
        packageUrl = in.readString();
        packageMD5 = in.readString();
        appType = in.readString();
        baseVersionName = in.readString();
        baseVersionCode = in.readString();
        basePackageMD5 = in.readString();
        incrPackageUrl = in.readString();
        incrPackageMD5 = in.readString();
        jssdk = in.readString();
        minVersion = in.readString();
        incrBasePackageMD5 = in.readString();
        // Pairs with writeStringList and returns a new list, or null when null was written.
        jumpLink = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(spaceId);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(qapJson);
        dest.writeString(versionCode);
        dest.writeString(versionName);
        dest.writeString(url);
        dest.writeString(appKey);
        dest.writeInt(status);
        dest.writeString(packageUrl);
        dest.writeString(packageMD5);
        dest.writeString(appType);
        dest.writeString(baseVersionName);
        dest.writeString(baseVersionCode);
        dest.writeString(basePackageMD5);
        dest.writeString(incrPackageUrl);
        dest.writeString(incrPackageMD5);
        dest.writeString(jssdk);
        dest.writeString(minVersion);
        dest.writeString(incrBasePackageMD5);
        dest.writeStringList(jumpLink);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances on the receiving side of a parcel through the Parcel constructor.
     */
    public static final Creator<QAPApp> CREATOR = new Creator<QAPApp>() {
        @Override
        public QAPApp createFromParcel(Parcel in) {
            return new QAPApp(in);
        }

        @Override
        public QAPApp[] newArray(int size) {
            return new QAPApp[size];
        }
    };

    /**
     * Shows only identity, type and version fields; urls, checksums and qapJson are left out.
     */
    @Override
    public String toString() {
        return "QAPApp{spaceId='" + spaceId + "', id='" + id + "', appKey='" + appKey + "', appType='" + appType
                + "', versionName='" + versionName + "', versionCode='" + versionCode + "'}";
    }

    /** Maps an app to its database row and back; null maps to null. */
    public static class Mapper implements EntityMapper<QAPAppEntity, QAPApp> {
        /**
         * Sets every app field on a new entity, with id going to pluginId. A field added to QAPApp
         * must also be added here and in fromEntity, or it is lost when an app is stored and
         * reloaded.
         */
        @Override
        public QAPAppEntity toEntity(QAPApp app) {
            if (app == null) {
                return null;
            }
            QAPAppEntity entity = new QAPAppEntity();
            entity.setSpaceId(app.getSpaceId());
            entity.setPluginId(app.getId());
            entity.setName(app.getName());
            entity.setQAPJson(app.getQAPJson());
            entity.setVersionCode(app.getVersionCode());
            entity.setVersionName(app.getVersionName());
            entity.setUrl(app.getUrl());
            entity.setAppKey(app.getAppKey());
            entity.setStatus(app.getStatus());
            entity.setPackageUrl(app.getPackageUrl());
            entity.setPackageMD5(app.getPackageMD5());
            entity.setAppType(app.getAppType());
            entity.setBaseVersionName(app.getBaseVersionName());
            entity.setBaseVersionCode(app.getBaseVersionCode());
            entity.setBasePackageMD5(app.getBasePackageMD5());
            entity.setIncrPackageUrl(app.getIncrPackageUrl());
            entity.setIncrPackageMD5(app.getIncrPackageMD5());
            entity.setJssdk(app.getJssdk());
            entity.setMinVersion(app.getMinVersion());
            entity.setIncrBasePackageMD5(app.getIncrBasePackageMD5());
            entity.setJumpLink(app.getJumpLink());
            return entity;
        }

        @Override
        public QAPApp fromEntity(QAPAppEntity entity) {
            if (entity == null) {
                return null;
            }
            QAPApp app = new QAPApp();
            app.setSpaceId(entity.getSpaceId());
            app.setId(entity.getPluginId());
            app.setName(entity.getName());
            app.setQAPJson(entity.getQAPJson());
            app.setVersionCode(entity.getVersionCode());
            app.setVersionName(entity.getVersionName());
            app.setUrl(entity.getUrl());
            app.setAppKey(entity.getAppKey());
            app.setStatus(entity.getStatus());
            app.setPackageUrl(entity.getPackageUrl());
            app.setPackageMD5(entity.getPackageMD5());
            app.setAppType(entity.getAppType());
            app.setBaseVersionName(entity.getBaseVersionName());
            app.setBaseVersionCode(entity.getBaseVersionCode());
            app.setBasePackageMD5(entity.getBasePackageMD5());
            app.setIncrPackageUrl(entity.getIncrPackageUrl());
            app.setIncrPackageMD5(entity.getIncrPackageMD5());
            app.setJssdk(entity.getJssdk());
            app.setMinVersion(entity.getMinVersion());
            app.setIncrBasePackageMD5(entity.getIncrBasePackageMD5());
            app.setJumpLink(entity.getJumpLink());
            return app;
        }
    }
}
