/*
 * Describes one page of a plugin app: where it belongs (space and app id), the page value to open,
 * and how to show it (launch mode, landscape, titlebar, config). Callers do not set the page type
 * (web, React Native or QAP). It is derived from the value on the first getType call and cached in
 * the type field, where -1 means not yet derived. Instances travel between components as
 * Parcelables. The nested Mapper converts them to and from the stored QAPPageEntity and also
 * normalises the launch mode.
 */
package com.taobao.qianniu.qap.plugin.packages;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import qap.sdk.plugin.core.log.ErrorLog;

import com.taobao.qianniu.qap.data.EntityMapper;
import com.taobao.qianniu.qap.data.entitiy.QAPPageEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QAPAppPage implements Parcelable {

    /**
     * Prefixes checked at the start of the page value when the type is derived.
     */
    public static final String RN_SCHEMA = "rn://";
    public static final String QAP_SCHEMA = "qap://";

    /**
     * Possible values of type; -1 in the type field marks a type that has not been parsed yet.
     */
    public static final int TYPE_WEB = 0;
    public static final int TYPE_RN = 1;
    public static final int TYPE_QAP = 2;


    public static final Creator<QAPAppPage> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<QAPAppPage>() {
        @Override
        public QAPAppPage createFromParcel(Parcel in, ClassLoader loader) {
            return new QAPAppPage(in, loader);
        }

        @Override
        public QAPAppPage[] newArray(int size) {
            return new QAPAppPage[size];
        }
    });


    public String spaceId;
    public String appId;
    public boolean isDefault = false;
    public String launchMode = LAUNCH_MODE_STANDARD;
    /**
     * Stays -1 until getType runs parsePageTypeAndValue, unless a Parcel supplied a value.
     */
    public int type = -1;
    public String value;
    public String config;
    public boolean landscape;
    public String titlebar;
    /**
     * Cache for getNakedValue; setValue clears it, and it is not written to the Parcel.
     */
    public String nakeValue;
    /**
     * Only reachable through its getter and setter; it is left out of writeToParcel, toString,
     * equals and the Mapper.
     */
    public String capabilityStr;

    public QAPAppPage() {

    }

    /**
     * The type of the page:
     * - rn://for internal react native pages.
     * - qap://for internal qap pages
     * - ? wh_weex / ?_wx_tpl / xxx.js / xxx.wx
     * - others, used as web page default.
     */
    private void parsePageTypeAndValue() {

        // An empty value is only logged; a null value is treated as a web page.
        if (TextUtils.isEmpty(value)) {
            // An empty string is logged but does not return here; it falls through to the prefix
            // and URI checks below.
            ErrorLog.logError(String.valueOf(appId), toString());
            if (value == null) {
                this.type = QAPAppPage.TYPE_WEB;
                return;
            }
        }

        //默认都认为是h5，然后来进行分流判断
        int type = QAPAppPage.TYPE_WEB;
        boolean isQapPage = false;
        if (value.startsWith(QAP_SCHEMA)) {
            isQapPage = true;
        } else if (value.startsWith(RN_SCHEMA)) {
            type = QAPAppPage.TYPE_RN;
        } else {
            try {
                Uri uri = Uri.parse(value);
                isQapPage = uri.getPath().endsWith(".js") || uri.getPath().endsWith(".wx");
                if (!isQapPage) {
                    isQapPage = uri.getBooleanQueryParameter("wh_weex", false);
                }
                if (!isQapPage) {
                    isQapPage = uri.getQueryParameterNames().contains("_wx_tpl");
                }
                if (isQapPage) {
                    ErrorLog.logInfo(appId, "已经识别 (_is_qap_|_wx_tpl|wh_weex) : " + value);
                }
            } catch (Exception e) {
                ErrorLog.logError(appId, "Try to parse page value as a uri failed ! " + e.getMessage());
            }
        }

        if (isQapPage) {
            type = QAPAppPage.TYPE_QAP;
        }

        ErrorLog.logDebug(appId, "QAPAppPage type: " + type);
        this.type = type;
    }

    public String getAppId() {
        return appId;
    }

    public String getCapabilityStr() {
        return capabilityStr;
    }

    public String getConfig() {
        return config;
    }

    public String getLaunchMode() {
        return launchMode;
    }

    /**
     * Strips the query string and caches the result until the next setValue. For
     * "pages/list.js?id=3" it returns "pages/list.js". A value that starts with '?' has index 0,
     * which is not above 0, so it is returned whole. A null or empty value is returned unchanged.
     */
    public String getNakedValue() {
        if (nakeValue == null) {
            if (!TextUtils.isEmpty(value)) {
                int i = value.indexOf("?");
                if (i > 0) {
                    nakeValue = value.substring(0, i);
                } else {
                    nakeValue = value;
                }
            } else {
                nakeValue = value;
            }
        }
        return nakeValue;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getTitlebar() {
        return titlebar;
    }

    /**
     * Synchronized so that concurrent first calls parse only once. After that the cached type is
     * returned; setValue does not reset it, so the type reflects the value present at the first
     * call, or the type carried in a Parcel.
     */
    public synchronized int getType() {
        if (type == -1) {
            parsePageTypeAndValue();
        }
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCapabilityStr(String capabilityStr) {
        this.capabilityStr = capabilityStr;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * 是否必须横屏
     *
     * @param landscape
     */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setLaunchMode(String launchMode) {
        this.launchMode = launchMode;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setTitlebar(String titlebar) {
        this.titlebar = titlebar;
    }

    public void setValue(String value) {
        // An empty value is reported with a fresh exception for its stack trace, but it is still
        // stored.
        if (TextUtils.isEmpty(value)) {
            ErrorLog.logThrowable("value empty", new RuntimeException());
        }
        this.value = value;
        // Drops the cached naked value so that getNakedValue recomputes it from the new value.
        nakeValue = null;
    }

    /**
     * 是否显示 titlebar
     *
     * @return
     */
    public boolean showTitlebar() {
        // Only "none", in any letter case, hides the titlebar; a null titlebar or any other string
        // shows it.
        return !TITLEBAE_HIDE.equalsIgnoreCase(titlebar);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("QAPAppPage{");
        sb.append("spaceId='").append(spaceId).append('\'');
        sb.append(", appId='").append(appId).append('\'');
        sb.append(", isDefault='").append(isDefault).append('\'');
        sb.append(", launchMode='").append(launchMode).append('\'');
        sb.append(", value='").append(value).append('\'');
        sb.append(", config='").append(config).append('\'');
        sb.append(", landscape='").append(landscape).append('\'');
        sb.append(", titlebar='").append(titlebar).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.spaceId);
        dest.writeString(this.appId);
        dest.writeByte((byte) (this.isDefault ? 1 : 0));
        dest.writeString(this.launchMode);
        dest.writeInt(this.type);
        dest.writeString(this.value);
        dest.writeString(this.config);
        dest.writeByte((byte) (this.landscape ? 1 : 0));
        dest.writeString(this.titlebar);
    }

    public QAPAppPage(Parcel in, ClassLoader loader) {
        this.spaceId = in.readString();
        this.appId = in.readString();
        this.isDefault = in.readByte() != 0;
        this.launchMode = in.readString();
        // An already parsed type carries across, so the receiver does not parse again; a -1 still
        // triggers lazy parsing.
        this.type = in.readInt();
        this.value = in.readString();
        this.config = in.readString();
        this.landscape = in.readByte() != 0;
        this.titlebar = in.readString();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LAUNCH_MODE {
    }

    public static class Mapper implements EntityMapper<QAPPageEntity, QAPAppPage> {

        /**
         * Builds a page from a bare value; launch mode stays standard, type stays unparsed and the
         * other fields keep their defaults.
         */
        public QAPAppPage fromPageValue(String spaceId, String pluginTag, String pageValue) {
            QAPAppPage appPage = new QAPAppPage();
            appPage.setSpaceId(spaceId);
            appPage.setAppId(pluginTag);
            appPage.setValue(pageValue);
            return appPage;
        }


        @Override
        public QAPAppPage fromEntity(QAPPageEntity entity) {
            QAPAppPage page = null;
            if (entity != null) {
                page = new QAPAppPage();
                page.setSpaceId(entity.getSpaceId());
                page.setAppId(entity.getPluginId());
                // Launch mode is normalised: only the exact string "singleTask" is kept. Null,
                // empty or any other value, such as "singletask", becomes "standard".
                if (TextUtils.isEmpty(entity.getLaunchMode())) {
                    page.setLaunchMode(QAPAppPage.LAUNCH_MODE_STANDARD);
                } else {
                    page.setLaunchMode(QAPAppPage.LAUNCH_MODE_SINGLE_TASK.equals(entity.getLaunchMode()) ? QAPAppPage.LAUNCH_MODE_SINGLE_TASK : QAPAppPage.LAUNCH_MODE_STANDARD);
                }

                // Stored ints map to true only when they equal 1.
                page.setDefault(entity.getDefaultPage() == 1);
                // Goes through setValue, so an empty stored value is logged.
                page.setValue(entity.getPageValue());
                page.setConfig(entity.getConfig());
                page.setLandscape(entity.getLandscape() == 1);
                page.setTitlebar(entity.getTitlebar());
            }
            return page;
        }

        @Override
        public QAPPageEntity toEntity(QAPAppPage entity) {
            QAPPageEntity page = null;
            if (entity != null) {
                page = new QAPPageEntity();
                page.setSpaceId(entity.getSpaceId());
                page.setPluginId(entity.getAppId());
                page.setLaunchMode(entity.getLaunchMode());
                page.setDefaultPage(entity.isDefault() ? 1 : 0);
                page.setPageValue(entity.getValue());
                page.setConfig(entity.getConfig());
                page.setLandscape(entity.isLandscape() ? 1 : 0);
                page.setTitlebar(entity.getTitlebar());
            }
            return page;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final String LAUNCH_MODE_STANDARD = "standard";
    public static final String LAUNCH_MODE_SINGLE_TASK = "singleTask";

    public static final String TITLEBAR_TYPE_SEARCH = "search";
    /**
     * 这种模式下 titlebar 完全隐藏
     */
    public static final String TITLEBAE_HIDE = "none";

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QAPAppPage)) {
            return false;
        }
        QAPAppPage appPage = (QAPAppPage) o;
        if (!spaceId.equals(appPage.spaceId)) {
            return false;
        }
        if (!appId.equals(appPage.appId)) {
            return false;
        }
        return value.equals(appPage.value);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the usual multiplier of 31, so equal pages
        // hash alike.
        int result = spaceId.hashCode();
        result = 31 * result + appId.hashCode();
        result = 31 * result + value.hashCode();
        return result;
    }
}
