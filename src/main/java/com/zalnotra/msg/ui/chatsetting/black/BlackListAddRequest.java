/*
 * Builds the parameter map for one remote request. Callers set the API name and the access fields,
 * and toRequestMap then puts the API name, version and two boolean flags at the top level. The
 * buyer fields go into a JSON string under requestData, together with fixed buyer and seller
 * account types.
 */
package com.zalnotra.msg.ui.chatsetting.black;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class BlackListAddRequest implements IMTOPDataObject {

    /**
     * These four values are read by toRequestMap and become the top-level keys apiName,
     * apiVersion, needEcode and needSession.
     */
    public String API_NAME = "";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String accessKey;       // 接入方标识
    public String accessToken;     // 获取自mtop
    public String userId;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setAPI_NAME(String api_name) {
        this.API_NAME = api_name;
    }


    public void setVERSION(String version) {
        this.VERSION = version;
    }

    public void setNEED_ECODE(boolean needEcode) {
        this.NEED_ECODE = needEcode;
    }

    public void setNEED_SESSION(boolean needSession) {
        this.NEED_SESSION = needSession;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String userType;

    /**
     * Returns a fresh HashMap on each call. Only accessKey, accessToken and userId vary inside
     * requestData, and userId is sent under the key buyerUserId.
     */
    public Map<String, Object> toRequestMap() {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("apiVersion", this.getVERSION());
        requestMap.put("apiName", this.getAPI_NAME());
        requestMap.put("needEcode", this.isNEED_ECODE());
        requestMap.put("needSession", this.isNEED_SESSION());
        JSONObject dataJson = new JSONObject();
        dataJson.put("accessKey", accessKey);
        dataJson.put("accessToken", accessToken);
        dataJson.put("buyerUserId", userId);
        dataJson.put("buyerUserAccountType", "AE_BUYER");
        dataJson.put("sellerUserAccountType", "AE_SELLER");
        // The payload is serialized to a string at this point, so changing a field afterwards has
        // no effect on a map already returned.
        requestMap.put("requestData", dataJson.toJSONString());
        return requestMap;
    }
}
