/*
 * Carries the parsed contents of a plugin's qap json: version, jssdk, app key, the raw json text,
 * its pages, its capabilities and an iconfont map. It is a plain holder passed between components
 * as a Parcelable. Pages and capabilities travel inside it, so unparceling needs a class loader
 * that can load QAPAppPage and Capability.
 */
package com.taobao.qianniu.qap.plugin.packages;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QAPJson implements Parcelable {

    /**
     * Supplies the class loader to the private Parcel constructor, which passes it on to
     * readArrayList and readHashMap.
     */
    public static final Creator<QAPJson> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<QAPJson>() {
        @Override
        public QAPJson createFromParcel(Parcel in, ClassLoader loader) {
            return new QAPJson(in, loader);
        }

        @Override
        public QAPJson[] newArray(int size) {
            return new QAPJson[size];
        }
    });


    public ArrayList<Capability> capabilities;

    public String version;
    public String jssdk;
    public String appKey;
    /**
     * Exposed as getIconfontsMap and setIconfontsMap rather than by its field name.
     */
    public Map<String, String> mIconfontsMap;
    public String rawQapJson;
    public ArrayList<QAPAppPage> qapAppPages;

    public QAPJson() {

    }

    public String getAppKey() {
        return appKey;
    }

    public ArrayList<Capability> getCapabilities() {
        return capabilities;
    }

    public Map<String, String> getIconfontsMap() {
        return mIconfontsMap;
    }

    public String getJssdk() {
        return jssdk;
    }

    public List<QAPAppPage> getQAPAppPages() {
        return qapAppPages;
    }

    public String getRawQAPJson() {
        return rawQapJson;
    }

    public String getVersion() {
        return version;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCapabilities(ArrayList<Capability> capabilities) {
        this.capabilities = capabilities;
    }

    public void setIconfontsMap(Map<String, String> iconfontsMap) {
        mIconfontsMap = iconfontsMap;
    }

    public void setJssdk(String jssdk) {
        this.jssdk = jssdk;
    }

    public void setQAPAppPages(ArrayList<QAPAppPage> pages) {
        this.qapAppPages = pages;
    }

    public void setRawQapJson(String qapJson) {
        this.rawQapJson = qapJson;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Leaves out jssdk, the raw json and the capabilities.
        final StringBuilder sb = new StringBuilder("QAPJson{");
        sb.append(", version='").append(version).append('\'');
        sb.append(", appKey='").append(appKey).append('\'');
        sb.append(", qapAppPages=").append(qapAppPages);
        sb.append(", iconfonts=").append(mIconfontsMap);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        dest.writeString(this.appKey);
        dest.writeString(this.jssdk);
        dest.writeString(rawQapJson);
        dest.writeList(this.qapAppPages);
        dest.writeList(this.capabilities);
        dest.writeMap(this.mIconfontsMap);
    }

    private QAPJson(Parcel in, ClassLoader loader) {
        this.version = in.readString();
        this.appKey = in.readString();
        this.jssdk = in.readString();
        this.rawQapJson = in.readString();
        // The loader resolves those class names. After a round trip the map comes back as a
        // HashMap, whatever map type was set.
        this.qapAppPages = in.readArrayList(loader);
        this.capabilities = in.readArrayList(loader);
        this.mIconfontsMap = in.readHashMap(loader);
    }
}
