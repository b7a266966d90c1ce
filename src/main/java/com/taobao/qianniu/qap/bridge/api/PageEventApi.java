/*
 * Keeps a page-level publish and subscribe registry for the bridge. addListener stores a
 * keep-alive callback under an event name, fireEvent pushes a JSON payload to every callback
 * stored under that name, and removeListener drops them. A fired event with no listener can be
 * parked as sticky; the first later addListener for that name then delivers it.
 */
package com.taobao.qianniu.qap.bridge.api;

import android.text.TextUtils;

import qap.sdk.plugin.core.bridge.ApiPlugin;
import qap.sdk.plugin.core.bridge.PluginResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.QAPPluginAnno;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageEventApi extends ApiPlugin {

    public final String mTAG = "PageEventApi";
    public static final String CLASS_NAME = "QAPPageEventCenter";
    public static final String EVENT_DATA = "info";
    public static final String EVENT_KEY = "event";
    public static final String RESULT_EVENT = "onResultEvent";

    /**
     * Callbacks registered per event name
     */
    public Map<String, List<CallbackContext>> callbackContextMap = new ConcurrentHashMap<>();
    /**
     * Keyed by the full raw params string of a sticky fire, with that caller's callback as the
     * value; the caller gets no reply until a listener arrives, and an identical string replaces
     * the earlier entry.
     */
    public Map<String, CallbackContext> stickyEvent = new ConcurrentHashMap<>();

    @QAPPluginAnno(runOnUIThread = true)
    public void addListener(String params, CallbackContext context) {
        JSONObject paramJSON = JSON.parseObject(params);
        String eventName = paramJSON.getString(PageEventApi.EVENT_KEY);
        // An existing list is changed in place, so the put below only matters when a new list was
        // made.
        List<CallbackContext> callbackContextList = callbackContextMap.get(eventName);
        if (callbackContextList == null) {
            callbackContextList = new ArrayList<CallbackContext>();
        }
        /**
         * A page context of type 0 keeps only the latest listener for each event
         */
        if (getPageContext() != null) {
            if (getPageContext().getType() == 0) {
                callbackContextList.clear();
            }
        }
        callbackContextList.add(context);
        callbackContextMap.put(eventName, callbackContextList);

        /**
         * Deliver sticky events that were fired before this listener was registered
         */
        for (Map.Entry<String, CallbackContext> entry : stickyEvent.entrySet()) {
            // Each sticky key is parsed again to read its event name. The nested fireEvent
            // notifies listeners, answers the parked callback and removes the entry, which
            // ConcurrentHashMap iteration tolerates.
            if (TextUtils.equals(eventName, JSON.parseObject(entry.getKey()).getString(EVENT_KEY))) {
                fireEvent(entry.getKey(), entry.getValue());
            }
        }
        // Keep-alive lets this callback receive every later notify from fireEvent after this first
        // success.
        context.setKeepAlive(true);
        context.success(new PluginResult());
    }

    @QAPPluginAnno(runOnUIThread = true)
    public void fireEvent(String params, CallbackContext context) {
        JSONObject paramJSON = JSON.parseObject(params);
        PluginResult pluginResult = new PluginResult();
        // The limit counts characters of the raw string: 1024 * 1024 = 1048576 or more fails with
        // QAP_INVALID_PARAM.
        if (params.length() >= (1024 * 1024)) {
            pluginResult.setCode("QAP_INVALID_PARAM");
            pluginResult.setMessage("参数超过1M");
            context.fail(pluginResult);
            return;
        }
        // The payload is the caller's JSON plus scope and name, e.g. {"event":"refresh"} is
        // delivered as {"event":"refresh","scope":"page","name":"refresh"}.
        paramJSON.put("scope", "page");
        String eventName = paramJSON.getString(EVENT_KEY);
        paramJSON.put("name", eventName);
        pluginResult.setData(paramJSON);
        List<CallbackContext> callbackContextList = callbackContextMap.get(eventName);

        if (callbackContextList != null) {
            for (CallbackContext cb : callbackContextList) {
                cb.notify(pluginResult);
            }
            context.success(new PluginResult());
            // Delivery clears a sticky entry with the same raw string, so a parked event is sent
            // once.
            stickyEvent.remove(params);
        } else {
            // With no listeners, sticky:true parks the event and leaves the caller unanswered;
            // otherwise the caller fails with QAP_FAILURE.
            boolean sticky = paramJSON.getBooleanValue("sticky");
            if (sticky) {
                stickyEvent.put(params, context);
            } else {
                pluginResult.setCode("QAP_FAILURE");
                pluginResult.setMessage("event listener not registered:" + eventName);
                context.fail(pluginResult);
            }
        }
    }

    public boolean proxyBack() {
        // True from addListener for "back" until that event's listeners are removed.
        return callbackContextMap.containsKey("back");
    }

    @QAPPluginAnno(runOnUIThread = true)
    public void removeListener(String params, CallbackContext context) {
        // Empty params drop every event's listeners; otherwise only the named event's list is
        // removed.
        if (TextUtils.isEmpty(params)) {
            callbackContextMap.clear();
        } else {
            JSONObject paramJSON = JSON.parseObject(params);
            String eventName = paramJSON.getString(PageEventApi.EVENT_KEY);
            callbackContextMap.remove(eventName);
            context.success(new PluginResult());
        }
    }
}
