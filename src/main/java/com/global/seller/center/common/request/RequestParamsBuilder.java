package com.global.seller.center.common.request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Builds the JSON parameters of a gateway request from a map (which may be null).
 */
public class RequestParamsBuilder {

    public static JSONObject build(Map<String, String> params) {
        JSONObject json = new JSONObject();
        // A null map gives an empty object.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    // A null value removes the key instead of adding it, as org.json's put does.
                    json.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    // keys are strings, put does not throw for them
                }
            }
        }
        return json;
    }
}
