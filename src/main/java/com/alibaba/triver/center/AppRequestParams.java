/*
 * Carries one main app request, extra appId-to-version requests and request flags, which
 * getRequests turns into an array of JSON request objects.
 */
package com.alibaba.triver.center;

import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * appInfo 请求参数
 *
 */
public class AppRequestParams implements Serializable {
    //主请求
    public Pair<String, String> mainRequest;

    //主请求类型
    public String mainRequestType;

    //额外请求
    public Map<String, String> extRequest;
    public boolean needLogin = false;
    public boolean needCache = true;

    /**
     * 主要请求appId参数
     */
    public JSONObject params;

    /**
     * Has side effects: it creates extRequest when null and removes the main appId from it, so the
     * main app appears once and first; for example, main (a, 1) with extras {a: *, b: 2} yields
     * [{appId a, version 1}, {appId b, version 2}].
     */
    public JSONArray getRequests() {
        if (null == extRequest) {
            extRequest = new HashMap<>();
        }
        if (null != mainRequest) {
            extRequest.remove(mainRequest.first);
        }

        JSONArray requests = new JSONArray();
        if (null != mainRequest) {
            JSONObject request = new JSONObject();
            request.put("appId", mainRequest.first);
            // A null or "*" main version is left out, meaning any version; params are attached
            // only to the main request.
            if (null != mainRequest.second && !"*".equals(mainRequest.second)) {
                request.put("version", mainRequest.second);
            }
            if (null != params) {
                request.put("params", params);
            }
            requests.add(request);
        }
        if (null != extRequest && !extRequest.isEmpty()) {
            for (String key : extRequest.keySet()) {
                JSONObject request = new JSONObject();
                request.put("appId", key);
                String version = extRequest.get(key);
                // For extra requests only "*" is left out, so each other value, null included, is
                // written as the version.
                if (!"*".equals(version)) {
                    request.put("version", version);
                }
                requests.add(request);
            }
        }
        return requests;
    }
}
