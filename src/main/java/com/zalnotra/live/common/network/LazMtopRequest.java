/*
 * Serializable holder for the settings of one Mtop call, which LazMtopClient reads field by field.
 * Only the API name and version are required, and checkValid enforces this. The other fields keep
 * defaults that leave the matching Mtop setting unchanged. toString builds a bracketed one-line
 * summary of the set fields.
 */
package com.zalnotra.live.common.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import mtopsdk.mtop.domain.MethodEnum;

/**
 * @Description：封装新Mtop 网络通道
 * @Notice：字段为空时，对Mtop的某些默认配置则不做变更，使用Mtop默认值
 */

public class LazMtopRequest implements Serializable {
    public String mtopApiName; //Mtop API接口名称, 必填
    public String mtopApiVersion; //Mtop API版本号, 必填
    public JSONObject requestParams; //参数，JSONObject 类型，序列化成Json 字符串
    public boolean sessionSensitive = false; //是否需要登录态,默认不需要登录态
    public boolean localSession = false; //是否需要使用本地Session,默认为false
    public MethodEnum httpMethod = MethodEnum.GET; // MethodEnum.POST或者MethodEnum.GET，不填写则任务使用GET获取数据
    /**
     * Any value of zero or below, including this default of -1, is ignored by LazMtopClient.
     */
    public int connectionTimeoutMills = -1; // 网络联接超时时间，单位: ms
    public int socketTimeoutMills = -1; // Socket读写超时时间，单位: ms
    public int retryTimes = 0; // 失败重试次数
    public boolean useWua = false; // 是否允许获取应用的WUA身份认证信息
    /**
     * toString prints it whenever it is non-null, even if empty, while LazMtopClient applies it
     * only when non-empty.
     */
    public String isolateTag = null; // bucket 分流

    public LazMtopRequest(String mtopApiName, String mtopApiVersion){
        this.mtopApiName = mtopApiName;
        this.mtopApiVersion = mtopApiVersion;
        localSession = false;
    }

    /**
     * Both name and version must be non-null and non-empty; otherwise LazMtopClient builds no
     * request.
     */
    public boolean checkValid(){
        if (TextUtils.isEmpty(mtopApiName) || TextUtils.isEmpty(mtopApiVersion)){
            return false;
        }
        return true;
    }

    public void setRequestParams(JSONObject requestParams){
        this.requestParams = requestParams;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // An invalid request yields an empty string, not partial output.
        if(checkValid()){
            sb.append("[");
            sb.append("mtopApiName=");
            sb.append(mtopApiName);
            sb.append(",");
            sb.append("mtopApiVersion=");
            sb.append(mtopApiVersion);
            sb.append(",");
            if(requestParams != null){
                sb.append("requestParams=");
                sb.append(requestParams.toJSONString());
                sb.append(",");
            }
            sb.append("sessionSensitive=");
            sb.append(sessionSensitive);
            sb.append(",");
            sb.append("httpMethod=");
            sb.append(httpMethod.getMethod());
            // Optional parts appear only when set: with retryTimes 2 and no timeouts, params or
            // tag, the output ends "...sessionSensitive=false,httpMethod=<method
            // name>,retryTimes=2]".
            if(connectionTimeoutMills > 0){
                sb.append(",");
                sb.append("connectionTimeoutMills=");
                sb.append(connectionTimeoutMills);
            }
            if(socketTimeoutMills > 0){
                sb.append(",");
                sb.append("socketTimeoutMills=");
                sb.append(socketTimeoutMills);
            }
            if(retryTimes > 0){
                sb.append(",");
                sb.append("retryTimes=");
                sb.append(retryTimes);
            }

            if (isolateTag != null) {
                sb.append(",");
                sb.append("isolateTag=");
                sb.append(isolateTag);
            }
            sb.append("]");
        }
        return sb.toString();
    }
}
