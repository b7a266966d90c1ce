/*
 * Builds the parameter map for one remote request in the same shape as BlackListAddRequest. The
 * API name, version and flags go at the top level. Access key, token and buyer user id go into a
 * JSON string under requestData, with the buyer and seller account types written as fixed strings.
 * Callers set the fields, including API_NAME, before calling toRequestMap.
 */
package com.zalnotra.msg.ui.chatsetting.black;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class BlackListDeleteRequest implements IMTOPDataObject {

    public String API_NAME = "";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;


    public String accessKey;       // 接入方标识
    public String accessToken;     // 获取自mtop
    public String userId;
    public String sellerUserAccountType;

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
     * Produces exactly the same keys and values as BlackListAddRequest.toRequestMap for the same
     * field values. The two requests differ only in the API_NAME the caller assigns.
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
        // userId is sent as buyerUserId. A null field is still put into the JSONObject, and
        // fastjson's default serialization leaves null values out of the string.
        dataJson.put("buyerUserId", userId);
        dataJson.put("buyerUserAccountType", "AE_BUYER");
        dataJson.put("sellerUserAccountType", "AE_SELLER");
        requestMap.put("requestData", dataJson.toJSONString());
        return requestMap;
    }

    public String getSellerUserAccountType() {
        return sellerUserAccountType;
    }

    public void setSellerUserAccountType(String sellerUserAccountType) {
        this.sellerUserAccountType = sellerUserAccountType;
    }
}
