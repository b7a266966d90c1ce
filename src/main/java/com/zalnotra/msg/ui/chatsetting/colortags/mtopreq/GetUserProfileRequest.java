/*
 * Holds a user id and an account type and turns them into the map form a network connection takes.
 * The API name, version and the ecode and session flags go in as top-level entries, and the two
 * values are serialized as a JSON string under requestData. API_NAME starts empty, so the map
 * carries an empty apiName unless a caller sets it before toRequestMap.
 */
package com.zalnotra.msg.ui.chatsetting.colortags.mtopreq;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetUserProfileRequest implements IMTOPDataObject {
    public String API_NAME = "";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public String userId;
    public String accountType;


    public String getAPI_NAME() {
        return API_NAME;
    }


    public String getAccountType() {
        return accountType;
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

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }


    public Map<String, Object> toRequestMap() {
        Map<String, Object> request = new HashMap<>();
        request.put("apiVersion", this.VERSION);
        request.put("apiName", this.API_NAME);
        request.put("needEcode", this.NEED_ECODE);
        request.put("needSession", this.NEED_SESSION);

        JSONObject requestData = new JSONObject();
        // The JSON keys differ from the field names: userId goes out as buyerUserId and
        // accountType as imBuyerAccountTypeEnum, so renaming a field must not change these
        // strings.
        requestData.put("buyerUserId", this.userId);
        requestData.put("imBuyerAccountTypeEnum", this.accountType);
        request.put("requestData", requestData.toJSONString());

        return request;
    }
}
