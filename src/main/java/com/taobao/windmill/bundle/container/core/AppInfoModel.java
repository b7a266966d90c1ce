/*
 * Server-provided description of a mini app: identity and feature flags in InfoModel, the app's
 * AppConfigModel, a downgrade URL, allowed server domains, trace settings, licences, and the text,
 * logo and optional button shown on an error screen.
 */
package com.taobao.windmill.bundle.container.core;

import java.io.Serializable;
import java.util.List;

public class AppInfoModel implements Serializable {
    public InfoModel appInfo;
    public AppConfigModel appConfig;
    public String downgradeUrl;
    public List<String> serverDomainList;
    public TraceInfo traceInfoDTO;
    public String licenses;
    public boolean needButton;
    public String buttonUrl;
    public String buttonText;

    public String errorInfo;
    public String errorSubInfo;
    public String errorLogo;

    /**
     * Returns false when trace info is absent, so log upload happens only on an explicit server
     * flag.
     */
    public boolean needUploadLog() {
        if (traceInfoDTO != null) {
            return traceInfoDTO.uploadTLog;
        }
        return false;
    }

    public static class TraceInfo implements Serializable {
        public boolean uploadTLog;
    }

    public static class InfoModel implements Serializable {
        public String appId;
        public String appLogo;
        public String appName;
        public String appDesc;
        public String appKey;
        public String schemaData;
        public String messageUrl;

        public String zCacheKey;
        public String version;

        public String zipUrl;
        public String templateAppId;
        public String templateZcacheKey;
        public String type;
        public int minSdkVersion;
        public String frameTempType;

        public boolean userAuthEnable;
        public boolean footPrintEnable;
        public boolean licenseEnable;
        public boolean favorEnable;
        public boolean specialFavor;
        /**
         * The drawer defaults to on and A/B testing to off; the other boolean flags start false.
         */
        public boolean drawerEnable = true;

        public boolean abTestEnable = false;

        public List<String> supportAppkeys;

        public int bizType;
        public int subBizType;

        /**
         * specialFavor forces favor display on; otherwise favorEnable alone decides.
         */
        public boolean needShowFavor() {
            if (specialFavor) {
                return true;
            } else {
                return favorEnable;
            }
        }
    }
}
