/*
 * Parses and holds a mini app launch code. The pipe-separated constructor fills id, cache key,
 * status, version, name, logo and frame type in field order and stops at the first missing field.
 * The other public fields (original URL, start path, query, run mode, loading type) are not filled
 * here and are left for other code to assign. Getters expose the parsed values, and getStatus
 * defaults a missing status.
 */
package com.taobao.windmill.bundle.container.core;

import android.text.TextUtils;

import com.taobao.windmill.bundle.container.frame.FrameType;

import java.io.Serializable;

/**
 * Format: appid|zcachekey|status|version|appName|logo, with frameTempType as the ninth field.
 */
public class AppCodeModel implements Serializable {
    public String appId;
    public String zCacheKey;
    public AppCodeModel.Status status;
    public String orgUrl;

    public String startPath;
    public String appCode;
    public String query;

    public String version;

    public String appName;
    public String appLogo;

    public FrameType.Type frameTempType = FrameType.Type.Default;

    public RunMode runMode;
    public int loadingType = 0;

    public enum Status {
        ONLINE("online"), PREVIEW("preview"), CHECKING("checking");

        public String name;

        Status(String name) {
            this.name = name;
        }

        public String toString() {
            return this.name;
        }
    }

    public AppCodeModel() {
    }

    public AppCodeModel(String params) {
        String[] str = params.split("\\|");
        // String.split drops trailing empty strings. Input made only of separators, such as "||",
        // yields an empty array and leaves every field unset, while "a|b||" yields two parts and
        // stops after zCacheKey.
        if (str.length <= 0) {
            return;
        }

        appId = str[0];

        if (str.length <= 1) {
            return;
        }
        zCacheKey = str[1];

        if (str.length <= 2) {
            return;
        }
        String statusStr = str[2];

        try {
            int s = Integer.parseInt(statusStr);
            // Status codes are 0 online, 1 preview and 2 checking; other numbers and non-numeric
            // text fall back to ONLINE. Preview and checking discard the cache key read just
            // before.
            switch (s) {
                case 0:
                    status = Status.ONLINE;
                    break;
                case 1:
                    status = Status.PREVIEW;
                    zCacheKey = null;
                    break;
                case 2:
                    status = Status.CHECKING;
                    zCacheKey = null;
                    break;
                default:
                    status = Status.ONLINE;
                    break;
            }
        } catch (Exception e) {
            status = Status.ONLINE;
        }

        if (str.length <= 3) {
            return;
        }
        version = str[3];

        if (str.length <= 4) {
            return;
        }
        appName = str[4];

        if (str.length <= 5) {
            return;
        }
        appLogo = str[5];
        // A logo with neither an http nor an https prefix is treated as a relative name and joined
        // to a fixed base URL; an empty logo stays as given.
        if (!TextUtils.isEmpty(appLogo) && !appLogo.startsWith("http://") && !appLogo.startsWith("https://")) {
            appLogo = "https://ossgw.alicdn.com/taobao-miniapp/" + appLogo;
        }

        // Indexes 6 and 7 are never read, so the frame type needs at least nine fields. For
        // example, "id|key|0|1.0|Name|logo" has six fields, so frameTempType keeps Default.
        if (str.length <= 8) {
            return;
        }
        frameTempType = FrameType.parseType(str[8], true);
    }

    /**
     * Only appId is required; every other field may be null.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(appId);
    }

    public String getAppId() {
        return appId;
    }

    public String getZCacheKey() {
        return zCacheKey;
    }

    public Status getStatus() {
        // A status is missing after the default constructor or with fewer than three fields; it is
        // set to ONLINE and stored, so later calls return the same value.
        if (status == null) {
            status = Status.ONLINE;
        }
        return status;
    }

    public String getVersion() {
        return version;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setZCacheKey(String zCacheKey) {
        this.zCacheKey = zCacheKey;
    }

    public FrameType.Type getFrameTempType() {
        return frameTempType;
    }

    public void setFrameTempType(String frameTempType) {
        this.frameTempType = FrameType.parseType(frameTempType, true);
    }
}
