/*
 * User-tracking hooks that add QAP events to the Weex tracker: errors, package download results,
 * page start, finish, show, hide and back, web init timing, troubleshooting, and generic counter,
 * stat and alarm points. Most callbacks take a UTParams, a mutable record whose toMap builds the
 * key/value form of the event's fields. Crash info and a start time can also be registered with
 * the tracker.
 */
package com.taobao.qianniu.qap.adapter;

import android.text.TextUtils;

import qap.sdk.plugin.core.bridge.PluginResult;

import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.bridge.RequestContext;
import com.taobao.weex.adapter.IWXUserTrackAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * QAP 和 UT 解耦
 */
public interface IQAPUserTrackAdapter extends IWXUserTrackAdapter {
    String ARG = "arg";
    String DIMENSION = "dimensionValues";
    String MEASURE = "measureValues";
    String VALUE = "value";
    String SUCCESS = "isSuccess";
    String ERRORCODE = "errorCode";
    String ERRORMSG = "errorMsg";

    void onError(String pageName, String errorCode, UTParams params);

    void onPackageDownloadError(String module, String monitorPoint, UTParams utParams);
    void onPackageDownloadSuccess(UTParams utParams);

    void onPageStart(long err_miniapp_init_start, UTParams utParams);
    void onPageFinish(long err_miniapp_init_start, UTParams utParams);

    void onWebInit(long time, UTParams utParams);

    void onPageShow(UTParams utParams);
    void onPageHide(UTParams utParams);

    void onPageBack(UTParams utParams);
    void onTroubleShooting(String debug_qap_ready, String logPage, boolean isSuc, Object arg);
    void onTroubleShooting(String module, RequestContext ctx, PluginResult result);

    void trackCounter(String pageName, String monitorPoint, JSONObject args);

    void trackStat(String pageName, String monitorPoint, JSONObject args);

    void trackAlarm(String pageName, String monitorPoint, JSONObject args);

    void registerCrashInfo(JSONObject crashInfo);

    void setStartTime(long time);

    /**
     * All nine fields are public strings with no defaults, so any field the caller does not set is
     * null.
     */
    class UTParams {
        public String page;
        public String userCountry;
        public String network;
        public String errorCode;
        public String errorMsg;
        public String url;
        public String urlKey;
        public String appKey;
        public String offlinePackageVersion;

        /**
         * Builds a new HashMap that holds only the fields TextUtils.isEmpty reports as non-empty,
         * so an unset or empty field adds no key rather than a null or blank value. userCountry
         * goes under the key user_country; every other field uses its own name. Example: page =
         * home and url = "" gives {page=home}.
         */
        public Map<String,String> toMap() {
            Map<String,String> map = new HashMap<String,String>();
            if (!TextUtils.isEmpty(page)) map.put("page",page);
            if (!TextUtils.isEmpty(userCountry)) map.put("user_country",userCountry);
            if (!TextUtils.isEmpty(network)) map.put("network",network);
            if (!TextUtils.isEmpty(errorCode)) map.put("errorCode",errorCode);
            if (!TextUtils.isEmpty(errorMsg)) map.put("errorMsg",errorMsg);
            if (!TextUtils.isEmpty(url)) map.put("url",url);
            if (!TextUtils.isEmpty(urlKey)) map.put("urlKey",urlKey);
            if (!TextUtils.isEmpty(appKey)) map.put("appKey",appKey);
            if (!TextUtils.isEmpty(offlinePackageVersion)) map.put("offlinePackageVersion",offlinePackageVersion);
            return map;
        }

        @Override
        public String toString() {
            // Unlike toMap, prints all fields, showing null for unset ones, and labels userCountry
            // as user_country to match the map key.
            return "UTParams{" +
                    "page='" + page + '\'' +
                    ", user_country='" + userCountry + '\'' +
                    ", network='" + network + '\'' +
                    ", errorCode='" + errorCode + '\'' +
                    ", errorMsg='" + errorMsg + '\'' +
                    ", url='" + url + '\'' +
                    ", urlKey='" + urlKey + '\'' +
                    ", appKey='" + appKey + '\'' +
                    ", offlinePackageVersion='" + offlinePackageVersion + '\'' +
                    '}';
        }
    }
}
