package com.global.seller.center.dx.viewmodel;

import com.alibaba.fastjson.JSONObject;

/**
 * Page data backed by the JSON the page answer carried.
 */
public class JsonGlobalData implements IDXGlobalData {

    private final JSONObject jsonData;

    public JsonGlobalData(JSONObject jsonData) {
        // A null becomes an empty object, so getString always has a map to read.
        this.jsonData = jsonData == null ? new JSONObject() : jsonData;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }

    @Override
    public String getString(String key) {
        // fastjson gives null for a missing key and the text form of any other value.
        return jsonData.getString(key);
    }
}
