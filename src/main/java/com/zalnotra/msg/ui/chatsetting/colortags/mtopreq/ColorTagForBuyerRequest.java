/*
 * Holds the parameters of one MTOP call and turns them into the map a network connection takes.
 * The API name, version and the ecode and session flags become top-level map entries. The access
 * key, access token, session id and both tag codes are packed into one JSON string under
 * requestData. Fields can be set through the setters or directly, since they are public, and
 * toRequestMap reads whatever they hold when it is called. API_NAME starts empty, so the map
 * carries an empty apiName unless a caller sets it.
 */
package com.zalnotra.msg.ui.chatsetting.colortags.mtopreq;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ColorTagForBuyerRequest implements IMTOPDataObject {
    public String API_NAME = "";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public String accessKey;
    public String accessToken;
    public String sessionId;
    public String addTagCode;
    public String delTagCode;


    public String getAPI_NAME() {
        return API_NAME;
    }


    public String getAccessKey() {
        return accessKey;
    }

    public String getAccessToken() {
        return accessToken;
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

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAddTagCode(String addTagCode) {
        this.addTagCode = addTagCode;
    }

    public void setDelTagCode(String delTagCode) {
        this.delTagCode = delTagCode;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }


    /**
     * Builds a new map on each call, so later field changes do not alter maps already returned.
     * Unset string fields are null, and fastjson's default serialization leaves null entries out
     * of the requestData string.
     */
    public Map<String, Object> toRequestMap() {
        Map<String, Object> request = new HashMap<>();
        request.put("apiVersion", this.VERSION);
        request.put("apiName", this.API_NAME);
        request.put("needEcode", this.NEED_ECODE);
        request.put("needSession", this.NEED_SESSION);

        JSONObject requestData = new JSONObject();
        requestData.put("accessKey", this.accessKey);
        requestData.put("accessToken", this.accessToken);
        requestData.put("sessionId", this.sessionId);
        requestData.put("addTagCode", this.addTagCode);
        requestData.put("delTagCode", this.delTagCode);

        request.put("requestData", requestData.toJSONString());
        return request;
    }
}
