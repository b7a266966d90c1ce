/*
 * Turns the fireEvent bridge action into a broadcast within this app. Every top-level key of the
 * params JSON becomes a string extra on an intent with action com.zalnotra.android.wv.FIRE_EVENT,
 * which is sent through LocalBroadcastManager. The callback is not invoked; the return value alone
 * tells whether the broadcast was sent.
 */
package com.zalnotra.android.weex.web;

import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class LzdFireEventWVPlugin extends WVApiPlugin {

    private static final String TAG = "LzdFireEventWVPlugin";

    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (TextUtils.equals("fireEvent", action)) {
            try {
                JSONObject json = JSON.parseObject(params);
                Intent intent = new Intent("com.zalnotra.android.wv.FIRE_EVENT");
                // Null params parse to null, so the intent is still sent, just without extras.
                if (json != null) {
                    for (String key : json.keySet()) {
                        // getString turns numbers and nested objects into their text form, so
                        // receivers always read String extras.
                        String value = json.getString(key);
                        intent.putExtra(key, value);
                    }
                }
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                return true;
            } catch (Exception e) {
                // A parse or broadcast exception returns false with nothing sent to the page.
                return false;
            }
        }
        return false;
    }
}
