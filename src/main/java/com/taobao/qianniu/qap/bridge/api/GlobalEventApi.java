/*
 * Relays named events between plugin instances over LocalBroadcastManager, using one broadcast
 * action. addListener stores a keep-alive CallbackContext under the event name and registers one
 * receiver on first use. fireEvent packs the event name and the whole JSON payload into an intent.
 * The inner receiver finds the callbacks for that name and notifies each with the payload, tagged
 * as global. removeListener and onDestroy drop callbacks and unregister the receiver, and all of
 * these paths share the listener map.
 */
package com.taobao.qianniu.qap.bridge.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import qap.sdk.plugin.core.bridge.ApiPlugin;
import qap.sdk.plugin.core.bridge.PluginResult;
import qap.sdk.plugin.core.log.ErrorLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.QAPPluginAnno;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalEventApi extends ApiPlugin {
    public static final String CLASS_NAME = "QAPGlobalEventCenter";
    /**
     * JSON field that names the event, read from the params of addListener, fireEvent and
     * removeListener.
     */
    public static final String EVENT_KEY = "event";
    public static final String EVENT_DATA = "info";

    /**
     * The single action that every fired intent carries and the receiver filters on; the key and
     * value extras carry the event name and the serialized payload.
     */
    public static final String BROADCAST_ACTION_PREFIX = "com.taobao.qianniu.qap.broadcast.action_global";
    public static final String BROADCAST_ACTION_KEY = "com.taobao.qianniu.qap.broadcast.key";
    public static final String BROADCAST_ACTION_VALUE = "com.taobao.qianniu.qap.broadcast.value";
    public static final String RESULT_EVENT = "onResultEvent";


    public final String mTAG = "GlobalEventApi";

    /**
     * Event name mapped to every callback waiting for it; each callback in a list gets its own
     * notify per event, and adding the same context twice makes it appear twice.
     */
    public Map<String, List<CallbackContext>> broadCastCallbackContextMap = new HashMap<>();

    public ContainerBroadcastReceiver containerBroadcastReceiver = null;

    @QAPPluginAnno(runOnUIThread = true)
    public void addListener(String params, CallbackContext context) {
        try {
            JSONObject data = JSON.parseObject(params);
            String eventName = data.getString(EVENT_KEY);
            if (containerBroadcastReceiver == null) {
                // Builds the receiver and registers it for BROADCAST_ACTION_PREFIX; once the field
                // is non-null, later calls skip this block until removeListener or onDestroy
                // clears it.
                synchronized (this) {
                    if (containerBroadcastReceiver == null) {
                        containerBroadcastReceiver = new ContainerBroadcastReceiver();
                    }
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getRealContext());
                    IntentFilter filter = new IntentFilter(GlobalEventApi.BROADCAST_ACTION_PREFIX);
                    localBroadcastManager.registerReceiver(containerBroadcastReceiver, filter);
                }
            }
            // Get-or-create and then put back, so the first listener for a name creates the list
            // and later listeners append to it.
            List<CallbackContext> containerList = broadCastCallbackContextMap.get(eventName);
            if (containerList == null) {
                containerList = new ArrayList<>();
            }
            containerList.add(context);
            broadCastCallbackContextMap.put(eventName, containerList);
            // Marked keep-alive before the first success reply, because the receiver later calls
            // notify on this same context.
            context.setKeepAlive(true);
            PluginResult pluginResult = new PluginResult();
            context.success(pluginResult);
        } catch (Exception e) {
            PluginResult pluginResult = new PluginResult();
            pluginResult.setErrorCode("QAP_FAILURE");
            pluginResult.setErrorMessage(e.getMessage());
            context.fail(pluginResult);
        }
    }

    public void fireEvent(String params, CallbackContext context) {
        PluginResult pluginResult = new PluginResult();
        // The raw string length is checked before parsing: 1,048,576 characters (1024 × 1024) or
        // more is rejected with the invalid-parameter code.
        if (params.length() >= 1048576) {
            pluginResult.setErrorCode("QAP_INVALID_PARAM");
            pluginResult.setErrorMessage("参数超过1M");
            context.fail(pluginResult);
            return;
        }
        // Parsing sits outside the try, so a parse exception propagates from this method instead
        // of becoming a failure result.
        JSONObject dataJson = JSON.parseObject(params);
        String eventName = dataJson.getString(EVENT_KEY);
        try {
            Intent intent = new Intent(GlobalEventApi.BROADCAST_ACTION_PREFIX);
            intent.putExtra(BROADCAST_ACTION_KEY, eventName);
            // The whole params object, event field included, is re-serialized as the payload; the
            // receiver adds scope and name to it later.
            intent.putExtra(BROADCAST_ACTION_VALUE, dataJson.toJSONString());
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getRealContext());
            // LocalBroadcastManager delivers only within this process, to every registered
            // receiver, including this instance's own if it is listening.
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            pluginResult.setErrorCode("QAP_FAILURE");
            pluginResult.setErrorMessage(e.getMessage());
        }

        if (!pluginResult.isSuccess()) {
            context.fail(pluginResult);
        } else {
            context.success(pluginResult);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters and clears the receiver; a failure is logged against the plugin id only when
        // a page context exists, and the listener map is left unchanged.
        try {
            if (containerBroadcastReceiver != null) {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getRealContext());
                localBroadcastManager.unregisterReceiver(containerBroadcastReceiver);
                containerBroadcastReceiver = null;
            }
        } catch (Exception e) {
            if (getPageContext() != null) {
                ErrorLog.log(getPageContext().getPluginId(), "Unregister receiver failed:" ,e);
            }
        }

    }

    @QAPPluginAnno(runOnUIThread = true)
    public void removeListener(String params, CallbackContext context) {
        // Empty params drops every event's callbacks; otherwise the named event's whole list is
        // removed, not a single callback.
        if (TextUtils.isEmpty(params)) {
            broadCastCallbackContextMap.clear();
        } else {
            JSONObject data = JSON.parseObject(params);
            String eventName = data.getString(EVENT_KEY);
            broadCastCallbackContextMap.remove(eventName);
        }

        // The receiver is unregistered only when no event has listeners left, so the next
        // addListener registers a fresh one.
        if (broadCastCallbackContextMap.isEmpty()) {
            if (containerBroadcastReceiver != null) {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getRealContext());
                localBroadcastManager.unregisterReceiver(containerBroadcastReceiver);
                containerBroadcastReceiver = null;
            }
        }
        context.success(new PluginResult());
    }

    public class ContainerBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!TextUtils.equals(BROADCAST_ACTION_PREFIX, intent.getAction())) {
                    return;
                }
                Bundle bundle = intent.getExtras();
                String eventName = bundle.getString(BROADCAST_ACTION_KEY);
                // Returns early only when the name is empty and nothing is registered; any other
                // case goes on to the lookup.
                if (TextUtils.isEmpty(eventName) && broadCastCallbackContextMap.isEmpty()) {
                    return;
                }
                List<CallbackContext> containerList = broadCastCallbackContextMap.get(eventName);
                if (containerList != null) {
                    // The payload is parsed once per broadcast, and that one object is modified
                    // and handed to every callback in the list.
                    JSONObject info = JSON.parseObject(intent.getStringExtra(BROADCAST_ACTION_VALUE));
                    for (CallbackContext container : containerList) {
                        PluginResult pluginResult = new PluginResult();
                        info.put("scope", "global");
                        info.put("name", eventName);
                        pluginResult.setData(info);
                        container.notify(pluginResult);
                    }
                }
            } catch (Exception e) {
                // Any exception while delivering is logged only when a page context exists, so one
                // bad intent does not escape from onReceive.
                if(getPageContext()!=null) {
                    ErrorLog.log(getPageContext().getPluginId(), "onReceive broadcast encountered exception:",e);
                }
            }
        }
    }
}
