/*
 * Bridges calls from the live-room Weex page to native Android code. It forwards a global event to
 * the fragment's Weex instance, broadcasts a pop-layer request locally, and turns JSON
 * descriptions into calls on c with a bizCode and a count map or message. The three c-based
 * senders parse their input inside a try block, so malformed or incomplete JSON ends in a printed
 * stack trace rather than an exception, and the callback is never invoked. When c reports back,
 * each sender wraps the result code, map and extra objects into one map for the JS callback.
 */
package com.zalnotra.live.weex;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.zalnotra.android.common.LazGlobal;
import com.taobao.tao.powermsg.common.IPowerMsgCallback;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;
import com.taobao.tao.powermsg.common.c;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class LazadaWeexUtils {

    public static final String WX_SUCCESS = "success";
    public static final String WX_FAIL = "fail";
    public static final String WX_CANCEL = "cancel";
    public static final String WX_DATA = "data";
    public static final String WX_RESULT = "result";

    /**
     * Does nothing when the fragment or its Weex instance is null, so callers need not check
     * either.
     */
    public static void fireGlobalEvent(LazLiveWeexFragment weexFragment, String eventName, HashMap<String, Object> params) {
        if (weexFragment != null) {
            WXSDKInstance wxsdkInstance = weexFragment.getWXSDKInstance();
            if (wxsdkInstance != null) {
                wxsdkInstance.fireGlobalEventCallback(eventName, params);
            }
        }
    }

    /**
     * The activity is only checked for liveness and is not otherwise used, so nothing is sent once
     * it is finishing or destroyed.
     */
    public static void poplayer(JSONObject popParam, Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        try {
            if (popParam != null) {
                String event = popParam.getString("event");
                JSONObject param = popParam.getJSONObject("param");
                String json = null;
                if (param != null) {
                    // The nested param object is re-serialized to a string so it can travel as a
                    // String extra; an absent param or an empty event is simply left out of the
                    // intent.
                    json = param.toJSONString();
                }
                Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
                if (!TextUtils.isEmpty(event)) {
                    intent.putExtra("event", event);
                }
                if (!TextUtils.isEmpty(json)) {
                    intent.putExtra("param", json);
                }
                // The broadcast goes through the application context rather than the activity.
                LocalBroadcastManager.getInstance(LazGlobal.sApplication).sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads bizCode, topic, needAck and an optional param map from countInfo, then passes them to
     * c.a together with a result callback.
     */
    public static void sendCountValue(JSONObject countInfo, JSCallback callback) {
        try {
            if (countInfo != null) {
                // bizCode and needAck are unboxed to primitives, so a missing key throws here; the
                // catch swallows it, and neither c nor the callback is reached.
                int bizCode = countInfo.getInteger("bizCode");
                String topic = countInfo.getString("topic");
                JSONObject param = countInfo.getJSONObject("param");
                boolean needAck = countInfo.getBoolean("needAck");
                Map<String, Double> countParam = null;
                if (param != null) {
                    // Round-tripping param through a JSON string converts its values to Double,
                    // e.g. {"likes":3} becomes likes=3.0; when param is absent, countParam stays
                    // null and null is passed on.
                    countParam = (Map<String, Double>) JSON.parseObject(param.toJSONString(), new TypeReference<Map<String, Double>>() {},
                            new Feature[0]);
                }
                c.a(bizCode, topic, countParam, needAck, new IPowerMsgCallback() {
                    @Override
                    public void onResult(int resultCode, Map<String, Object> map, Object... objects) {
                        // The JS side gets the same three keys from every sender in this class:
                        // result holds the integer code, while map and objects are passed through
                        // as received; with a null callback the result is dropped.
                        Map<String, Object> result = new HashMap<String, Object>();
                        result.put("result", resultCode);
                        result.put("map", map);
                        result.put("objects", objects);
                        if (callback != null) {
                            callback.invoke(result);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deserializes powermsg into a PowerMessage by field name, optionally replaces its payload
     * with data, and hands it to c.h; without a powermsg object nothing is sent and the callback
     * never runs.
     */
    public static void sendPowerMsg(JSONObject countInfo, String data, JSCallback callback) {
        try {
            if (countInfo != null) {
                int bizCode = countInfo.getInteger("bizCode");
                JSONObject param = countInfo.getJSONObject("powermsg");
                PowerMessage powerMessage = null;
                if (param != null) {
                    powerMessage = JSON.parseObject(param.toJSONString(), PowerMessage.class);
                }
                if (powerMessage != null) {
                    if (!TextUtils.isEmpty(data)) {
                        // The string replaces any data the JSON carried, encoded with the platform
                        // default charset; null or empty data leaves the parsed payload as it is.
                        powerMessage.data = data.getBytes();
                    }
                    c.h(bizCode, powerMessage, new IPowerMsgCallback() {
                        @Override
                        public void onResult(int resultCode, Map<String, Object> map, Object... objects) {
                            Map<String, Object> result = new HashMap<String, Object>();
                            result.put("result", resultCode);
                            result.put("map", map);
                            result.put("objects", objects);
                            if (callback != null) {
                                callback.invoke(result);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as sendPowerMsg but parses a TextPowerMessage and calls c.j, so all
     * content must already be inside powermsg.
     */
    public static void sendTextPowerMsg(JSONObject countInfo, JSCallback callback) {
        try {
            if (countInfo != null) {
                int bizCode = countInfo.getInteger("bizCode");
                JSONObject param = countInfo.getJSONObject("powermsg");
                TextPowerMessage powerMessage = null;
                if (param != null) {
                    powerMessage = JSON.parseObject(param.toJSONString(), TextPowerMessage.class);
                }
                if (powerMessage != null) {
                    c.j(bizCode, powerMessage, new IPowerMsgCallback() {
                        @Override
                        public void onResult(int resultCode, Map<String, Object> map, Object... objects) {
                            Map<String, Object> result = new HashMap<String, Object>();
                            result.put("result", resultCode);
                            result.put("map", map);
                            result.put("objects", objects);
                            if (callback != null) {
                                callback.invoke(result);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
