/*
 * Requests the home page protocol and turns each answer into a widget list and a notice for a
 * ProtocolCallback. Cached and network answers both go through deliver, which calls
 * onProtocolLoaded before onNoticeLoaded with the same fromCache flag. A failed request makes the
 * same two calls, with fromCache false, an empty list and a null notice. The list handed over is
 * never null.
 */
package com.global.seller.center.business.dynamic.framework;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.business.dynamic.framework.base.WidgetEntity;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the home page protocol: the answer's "model" holds the widget list ("widgets") and the
 * page notice ("notice": msg, url). A failed request gives an empty list, so the page falls back
 * to its defaults.
 */
public class ProtocolFetcher {

    public static final String TAG = "ProtocolFetcher";

    public static final String API_HOME_PROTOCOL = "mtop.global.merchant.mobile.homepage.protocol";

    public static void fetch(boolean useCache, final ProtocolCallback<WidgetEntity> callback) {
        NetUtil.request(API_HOME_PROTOCOL, (String) null, useCache, new AbsMtopCacheResultListener() {
            @Override
            public void onCache(JSONObject dataJson) {
                // The cached answer is reported with fromCache true, before any network answer.
                deliver(true, dataJson, callback);
            }

            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject dataJson) {
                deliver(false, dataJson, callback);
            }

            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject dataJson) {
                Log.w(TAG, "protocol failed: " + retCode + " " + retMsg);
                // An empty list rather than null, so receivers need no null check.
                callback.onProtocolLoaded(false, new ArrayList<>());
                callback.onNoticeLoaded(false, null);
            }
        });
    }

    public static void deliver(boolean fromCache, JSONObject dataJson, ProtocolCallback<WidgetEntity> callback) {
        callback.onProtocolLoaded(fromCache, parseWidgets(dataJson));
        callback.onNoticeLoaded(fromCache, parseNotice(dataJson));
    }

    public static List<WidgetEntity> parseWidgets(JSONObject dataJson) {
        if (dataJson == null) {
            return new ArrayList<>();
        }
        JSONArray widgets = null;
        JSONObject model = dataJson.optJSONObject("model");
        // Unlike DynamicFramework.parse, an object model without "widgets" does not try the array
        // form; that case and a missing model both give an empty list.
        if (model != null) {
            widgets = model.optJSONArray("widgets");
        } else {
            widgets = dataJson.optJSONArray("model");
        }
        if (widgets == null) {
            return new ArrayList<>();
        }
        List<WidgetEntity> list = JSON.parseArray(widgets.toString(), WidgetEntity.class);
        // For example, {"model":{"notice":{...}}} gives an empty widget list, while parseNotice
        // still returns the notice.
        return list == null ? new ArrayList<>() : list;
    }

    public static Notice parseNotice(JSONObject dataJson) {
        JSONObject model = dataJson == null ? null : dataJson.optJSONObject("model");
        JSONObject notice = model == null ? null : model.optJSONObject("notice");
        if (notice == null) {
            return null;
        }
        Notice result = new Notice();
        // The null fallback leaves a missing key as null instead of an empty string.
        result.msg = notice.optString("msg", null);
        result.url = notice.optString("url", null);
        return result;
    }
}
