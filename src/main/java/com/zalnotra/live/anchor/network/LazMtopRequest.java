/*
 * Serializable holder of one remote call's settings, which LazMtopClient reads to build and
 * configure the native request. Fields are public and mutable. The API name and version come from
 * the constructor and must both be non-empty for checkValid; otherwise the client builds nothing.
 */
package com.zalnotra.live.anchor.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import mtopsdk.mtop.domain.MethodEnum;

public class LazMtopRequest implements Serializable {

    public String mtopApiName;

    public String mtopApiVersion;

    public JSONObject requestParams;

    /**
     * Also sets needEcode on the built request.
     */
    public boolean sessionSensitive = false;

    /**
     * 当前请求是否是本地session请求，和sessionSensitive同时设置为true才生效
     */
    public boolean localSession = false;

    public MethodEnum httpMethod = MethodEnum.GET;

    /**
     * Values of zero or below mean unset: the client forwards them, and toString prints them, only
     * when positive.
     */
    public int connectionTimeoutMills = -1;
    public int socketTimeoutMills = -1;

    public int retryTimes = 0;

    public boolean useWua = false;

    /**
     * The client skips null or empty tags, but toString prints any non-null tag, including an
     * empty one.
     */
    public String isolateTag = null;

    public LazMtopRequest(String apiName, String version) {
        mtopApiName = apiName;
        mtopApiVersion = version;
        localSession = false;
    }

    public boolean checkValid() {
        return !TextUtils.isEmpty(mtopApiName) && !TextUtils.isEmpty(mtopApiVersion);
    }

    public void setRequestParams(JSONObject data) {
        this.requestParams = data;
    }

    /**
     * Returns an empty string for an invalid request. With name a.b, version 1.0 and defaults, it
     * yields [mtopApiName=a.b,mtopApiVersion=1.0,sessionSensitive=false,httpMethod=...], with the
     * method string last. localSession and useWua are never printed, and httpMethod must be
     * non-null.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (checkValid()) {
            builder.append("[");
            builder.append("mtopApiName=");
            builder.append(this.mtopApiName);
            builder.append(",");
            builder.append("mtopApiVersion=");
            builder.append(this.mtopApiVersion);
            builder.append(",");
            if (this.requestParams != null) {
                builder.append("requestParams=");
                builder.append(this.requestParams.toJSONString());
                builder.append(",");
            }

            builder.append("sessionSensitive=");
            builder.append(this.sessionSensitive);
            builder.append(",");
            builder.append("httpMethod=");
            builder.append(this.httpMethod.getMethod());
            if (this.connectionTimeoutMills > 0) {
                builder.append(",");
                builder.append("connectionTimeoutMills=");
                builder.append(this.connectionTimeoutMills);
            }

            if (this.socketTimeoutMills > 0) {
                builder.append(",");
                builder.append("socketTimeoutMills=");
                builder.append(this.socketTimeoutMills);
            }

            if (this.retryTimes > 0) {
                builder.append(",");
                builder.append("retryTimes=");
                builder.append(this.retryTimes);
            }

            if (this.isolateTag != null) {
                builder.append(",");
                builder.append("isolateTag=");
                builder.append(this.isolateTag);
            }

            builder.append("]");
        }

        return builder.toString();
    }
}
