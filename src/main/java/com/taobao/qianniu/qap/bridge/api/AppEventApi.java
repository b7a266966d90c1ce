/*
 * Lets pages that share a plugin id exchange named events through a local broadcast whose action
 * is the prefix plus that plugin id. addListener stores a kept-alive callback per event name,
 * registers the shared receiver, and broadcasts a notify message. fireEvent broadcasts a fire
 * message carrying its whole parameter JSON. The inner receiver passes fire messages to the
 * listeners for that name, answers sticky firers through a follow-up remove message, and re-fires
 * parked sticky events when a listener for their name announces itself. Both maps are plain
 * HashMaps, used by the UI-thread plugin calls and by broadcast delivery.
 */
package com.taobao.qianniu.qap.bridge.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class AppEventApi extends ApiPlugin {

    public final String TAG = AppEventApi.class.getSimpleName();

    public static final String RESULT_EVENT = "onResultEvent";

    /**
     * genBroadcastAction appends the page's plugin id to this prefix, so each plugin id gets its
     * own action.
     */
    public static final String BROADCAST_ACTION_PREFIX = "com.taobao.qianniu.qap.broadcast.action_app_";
    /**
     * Extra that carries the event name in fire messages; notify messages carry the name under
     * EVENT_KEY instead.
     */
    public static final String BROADCAST_ACTION_KEY = "com.taobao.qianniu.qap.broadcast.key";
    /**
     * Extra that holds one of the TYPE_ constants below.
     */
    public static final String BROADCAST_ACTION_TYPE = "com.taobao.qianniu.qap.broadcast.type";
    /**
     * Extra that holds the full JSON text of the request that caused the broadcast.
     */
    public static final String BROADCAST_ACTION_VALUE = "com.taobao.qianniu.qap.broadcast.value";
    /**
     * Used both as the JSON field for the event name in requests and as the intent extra for the
     * name in notify messages.
     */
    public static final String EVENT_KEY = "event";
    public static final String EVENT_DATA = "info";

    /**
     * A missing type extra reads as 0, so an intent without it is handled as a fire message.
     */
    public static final int TYPE_FIRE = 0;
    public static final int TYPE_NOTIFY = 1;
    public static final int TYPE_REMOVE = 2;
    public static final String CLASS_NAME = "QAPAppEventCenter";

    /**
     * Event name to listener callbacks. The same callback added twice is notified twice per event.
     */
    public Map<String, List<CallbackContext>> broadCastCallbackContextMap = new HashMap<>();
    /**
     * Parked sticky fireEvent callbacks, keyed by the raw param text. The receiver looks them up
     * by re-serializing the broadcast JSON, so an entry is found only when that text matches the
     * stored key character for character.
     */
    public Map<String, CallbackContext> stickyEvent = new HashMap<>();
    /**
     * Null until a listener or sticky fire needs it, and reset to null after unregistering, so the
     * null check decides whether to register again.
     */
    public ContainerBroadcastReceiver containerBroadcastReceiver = null;

    /**
     * Parses the "event" name, makes sure the receiver is registered, and appends the callback
     * under that name. It then broadcasts a notify message so parked sticky events for the name
     * get re-fired, and reports success. If parsing fails, for example because param is not a JSON
     * object, the callback fails with the exception message.
     */
    @QAPPluginAnno(runOnUIThread = true)
    public void addListener(String param, CallbackContext callbackContext) {

        try {
            JSONObject jsonParam = (JSONObject) JSON.parseObject(param);
            String key = jsonParam.getString(EVENT_KEY);

            // Registration happens inside the outer null check, so it runs only when the receiver
            // was null when this call began.
            if (containerBroadcastReceiver == null) {
                synchronized (this) {
                    if (containerBroadcastReceiver == null) {
                        containerBroadcastReceiver = new ContainerBroadcastReceiver();
                    }
                    LocalBroadcastManager.getInstance(getRealContext()).registerReceiver(containerBroadcastReceiver,
                            new IntentFilter(genBroadcastAction()));
                }
            }

            // A new list must be put back into the map. The put also stores the existing list
            // again, which changes nothing.
            List<CallbackContext> callbackContextList = broadCastCallbackContextMap.get(key);
            if (callbackContextList == null) {
                callbackContextList = new ArrayList<>();
            }

            callbackContextList.add(callbackContext);
            broadCastCallbackContextMap.put(key, callbackContextList);

            // A failed notify send is ignored, so the listener stays registered and still reports
            // success.
            try {
                Intent intent = new Intent(genBroadcastAction());
                intent.putExtra(EVENT_KEY, key);
                intent.putExtra(BROADCAST_ACTION_TYPE, TYPE_NOTIFY);
                intent.putExtra(BROADCAST_ACTION_VALUE, jsonParam.toJSONString());
                LocalBroadcastManager.getInstance(getRealContext()).sendBroadcast(intent);
            } catch (Exception e) {

            }

            // Keep-alive lets the receiver call notify on this callback for every later event, not
            // just once.
            callbackContext.setKeepAlive(true);
            callbackContext.success(new PluginResult());
        } catch (Exception e) {
            PluginResult pluginResult = new PluginResult();
            pluginResult.setErrorCode("QAP_FAILURE");
            pluginResult.setErrorMessage(e.getMessage());
            callbackContext.fail(pluginResult);
        }


    }

    /**
     * A non-sticky fire is answered as soon as the broadcast is sent. A sticky fire is answered
     * only when some instance with a listener for the name delivers it. Listeners are found only
     * in instances that share this plugin id.
     */
    @QAPPluginAnno(runOnUIThread = true)
    public void fireEvent(String param, CallbackContext callbackContext) {
        PluginResult pluginResult = new PluginResult();
        //key+info默认大于1M时不允许发送
        if (param.length() >= 1024 * 1024) {
            pluginResult.setErrorCode("QAP_INVALID_PARAM");
            pluginResult.setErrorMessage("param is larger than 1 MB");
            callbackContext.fail(pluginResult);
            return;
        }
        JSONObject jsonParam = (JSONObject) JSON.parseObject(param);
        String key = jsonParam.getString(EVENT_KEY);

        // getBooleanValue gives false when "sticky" is absent, so fires are non-sticky by default.
        boolean sticky = jsonParam.getBooleanValue("sticky");

        // The callback is parked before the broadcast is sent, and the receiver is registered so
        // this instance can hear the remove message that releases it.
        if (sticky) {
            stickyEvent.put(param, callbackContext);

            if (containerBroadcastReceiver == null) {
                synchronized (this) {
                    if (containerBroadcastReceiver == null) {
                        containerBroadcastReceiver = new ContainerBroadcastReceiver();
                    }
                    LocalBroadcastManager.getInstance(getRealContext()).registerReceiver(containerBroadcastReceiver,
                            new IntentFilter(genBroadcastAction()));
                }
            }

        }
        // The same JSON text is sent as the value, and the receiver's lookup in stickyEvent
        // depends on it. A send failure only records an error in pluginResult.
        try {
            Intent intent = new Intent(genBroadcastAction());
            intent.putExtra(BROADCAST_ACTION_KEY, key);
            intent.putExtra(BROADCAST_ACTION_TYPE, TYPE_FIRE);
            intent.putExtra(BROADCAST_ACTION_VALUE, jsonParam.toJSONString());
            LocalBroadcastManager.getInstance(getRealContext()).sendBroadcast(intent);
        } catch (Exception e) {
            pluginResult.setErrorCode("QAP_FAILURE");
            pluginResult.setErrorMessage(e.getMessage());
        }
        // A sticky fire gets no answer here, even when the send failed.
        if (!sticky) {
            if (pluginResult.isSuccess()) {
                callbackContext.success(pluginResult);
            } else {
                callbackContext.fail(pluginResult);
            }
        }
    }

    /**
     * Without a page context this logs a warning and returns the empty string, so nothing is
     * registered or received under a plugin-specific action.
     */
    public String genBroadcastAction() {
        if (getPageContext() != null) {
            return BROADCAST_ACTION_PREFIX + getPageContext().getPluginId();
        }
        ErrorLog.warn(TAG, "genBroadcastAction: ");
        return "";
    }

    /**
     * Unregisters the receiver. Any failure is logged under the plugin id. Both maps keep their
     * contents.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (containerBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(getRealContext()).unregisterReceiver(containerBroadcastReceiver);
                containerBroadcastReceiver = null;
            }
        } catch (Exception e) {
            if (getPageContext() != null) {
                ErrorLog.error(getPageContext().getPluginId(), "Unregister receiver failed:", e);
            }
        }

    }

    /**
     * Empty param drops every listener, and otherwise only the named event's list is dropped. Once
     * no listener of any name remains, the receiver is unregistered, even if stickyEvent still
     * holds entries.
     */
    @QAPPluginAnno(runOnUIThread = true)
    public void removeListener(String param, CallbackContext callbackContext) {

        if (TextUtils.isEmpty(param)) {
            broadCastCallbackContextMap.clear();
        } else {
            JSONObject jsonParam = (JSONObject) JSON.parseObject(param);
            broadCastCallbackContextMap.remove(jsonParam.getString(EVENT_KEY));
        }

        if (broadCastCallbackContextMap.isEmpty() && containerBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getRealContext()).unregisterReceiver(containerBroadcastReceiver);
            containerBroadcastReceiver = null;
        }
        callbackContext.success(new PluginResult());
    }

    /**
     * Runs in each registered instance for every broadcast on its action, including the ones it
     * sent itself.
     */
    public class ContainerBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // Checks that the action matches the one this instance would build now. If the
                // page context is gone, the action is empty and nothing matches.
                if (!TextUtils.equals(genBroadcastAction(), intent.getAction())) {
                    return;
                }

                int type = intent.getExtras().getInt(BROADCAST_ACTION_TYPE);
                if (type == TYPE_FIRE) {
                    String key = intent.getExtras().getString(BROADCAST_ACTION_KEY);
                    // Returns early when the key is empty and there are no listeners at all.
                    // Otherwise a lookup follows, which for a missing key simply finds nothing.
                    if (TextUtils.isEmpty(key) && broadCastCallbackContextMap.isEmpty()) {
                        return;
                    }
                    // Only instances with listeners for this name deliver the event, look up the
                    // firer's callback and send the remove message.
                    List<CallbackContext> callbackContextList = broadCastCallbackContextMap.get(key);
                    if (callbackContextList != null) {
                        String infoStr = intent.getStringExtra(BROADCAST_ACTION_VALUE);
                        JSONObject eventInfo = (JSONObject) JSON.parseObject(infoStr);
                        // Strips these extra names from the JSON if present, then re-serializes it
                        // to find a sticky callback parked in this instance.
                        eventInfo.remove(BROADCAST_ACTION_KEY);
                        eventInfo.remove(BROADCAST_ACTION_TYPE);
                        CallbackContext fireEventCallback = stickyEvent.remove(eventInfo.toJSONString());

                        try {
                            // The remove message reaches every instance on this action, so a
                            // sticky firer parked in another instance is also answered.
                            Intent intent2 = new Intent(genBroadcastAction());
                            intent2.putExtra(BROADCAST_ACTION_TYPE, TYPE_REMOVE);
                            intent2.putExtra(BROADCAST_ACTION_VALUE, eventInfo.toJSONString());
                            LocalBroadcastManager.getInstance(getRealContext()).sendBroadcast(intent2);
                        } catch (Exception e) {

                        }

                        for (CallbackContext callbackContext : callbackContextList) {
                            PluginResult pluginResult = new PluginResult();
                            // scope and name are written into the same eventInfo object, which
                            // every listener in the loop receives.
                            eventInfo.put("scope", "app");
                            eventInfo.put("name", key);
                            pluginResult.setData(eventInfo);

                            callbackContext.notify(pluginResult);
                        }

                        // A sticky firer parked in this same instance is answered here, after its
                        // listeners. It was already removed from the map, so the remove message
                        // finds nothing for it here.
                        if (fireEventCallback != null) {
                            PluginResult fireEventResult = new PluginResult();
                            fireEventCallback.success(fireEventResult);
                        }

                    }
                } else if (type == TYPE_REMOVE) {
                    String infoStr = intent.getStringExtra(BROADCAST_ACTION_VALUE);
                    JSONObject eventInfo = (JSONObject) JSON.parseObject(infoStr);
                    eventInfo.remove(BROADCAST_ACTION_KEY);
                    eventInfo.remove(BROADCAST_ACTION_TYPE);
                    // Only the instance that parked the callback finds it, answers success and
                    // forgets it.
                    CallbackContext pendingFireCallback = stickyEvent.remove(eventInfo.toJSONString());
                    if (pendingFireCallback != null) {
                        pendingFireCallback.success(new PluginResult());
                    }
                } else {
                    // Notify branch: each parked sticky event whose "event" field equals the
                    // announced name is fired again with its original text and callback.
                    String event = intent.getExtras().getString(EVENT_KEY);
                    for (Map.Entry<String, CallbackContext> entry : stickyEvent.entrySet()) {
                        JSONObject jsonParam = (JSONObject) JSON.parseObject(entry.getKey());
                        String addListenerEvent = jsonParam.getString(EVENT_KEY);
                        if (TextUtils.equals(event, addListenerEvent)) {
                            // 重新fireEvent
                            fireEvent(entry.getKey(), entry.getValue());
                        }
                    }
                }

            } catch (Exception e) {
                // Without a page context the exception is not logged at all.
                if (getPageContext() != null) {
                    ErrorLog.error(getPageContext().getPluginId(), "onReceive broadcast encountered exception:", e);
                }
            }
        }
    }

}
