// Stand-in for the mini-app engine (outside code): one gateway call a mini-app page asks for (its API, version, data,
// sign-in and signing options, headers), handed to the host's IMtopProxy.
package com.alibaba.ariver.kernel.common.mtop;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SendMtopParams {
    public String api;
    public String v = "*";
    public boolean needLogin;
    public boolean ecode;
    public String openAppKey;
    public String ttid;
    /** "json" or "originaljson". */
    public String dataType;
    /** Time-out in ms; 0 keeps the client's. */
    public long timer;
    public String sessionOption;
    /** Above 0: the call carries the device's security token. */
    public int wuaFlag;
    /** "GET" or "POST". */
    public String method;
    public String userAgent;
    /** The call's data as JSON (null when it has none). */
    public JSONObject dataString;
    private final Map<String, String> dataMap = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> extParams = new HashMap<>();

    public void addData(String key, String value) {
        dataMap.put(key, value);
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addExtParams(String key, String value) {
        extParams.put(key, value);
    }

    public String getExtParams(String key) {
        return extParams.get(key);
    }
}
