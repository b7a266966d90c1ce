// Stand-in for the mini-app engine (outside code): the engine's monitor (the host sets one on RVProxy). Flow and error
// logs go to the host's remote log proxy (IRemoteLogProxy) under the log "Triver"; errors and performance points go to
// the host's app monitor proxy (ITriverAppMonitorProxy) as alarms and stats of the module "Triver".
package com.alibaba.ariver.app.api.monitor;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.trace.IRemoteLogProxy;

import java.util.HashMap;
import java.util.Map;

public class RVMonitor {
    public static final String LOG_NAME = "Triver";

    public void flowLog(String event, String message, String type, String appId, String parentId, Map<String, ?> extras) {
        log(IRemoteLogProxy.LogLevel.Info, event, message, type, appId, parentId, extras);
    }

    public void errorLog(String event, String message, String type, String appId, String parentId, Map<String, ?> extras) {
        log(IRemoteLogProxy.LogLevel.Error, event, message, type, appId, parentId, extras);
    }

    private void log(IRemoteLogProxy.LogLevel level, String event, String message, String type, String appId, String parentId, Map<String, ?> extras) {
        IRemoteLogProxy proxy = RVProxy.get(IRemoteLogProxy.class);
        if (proxy == null) {
            return;
        }
        Map<String, Object> ext = new HashMap<>();
        if (extras != null) {
            ext.putAll(extras);
        }
        if (appId != null && !appId.isEmpty()) {
            ext.put("appId", appId);
        }
        proxy.eventLog(LOG_NAME, level, event, parentId, message, type, ext);
    }

    /** An error of a page (null: of no page): an alarm of the point named by the code. */
    public void error(Page page, String code, String errorCode, String errorMsg, Map<String, ?> extras, Map<String, ?> sensitive) {
        ITriverAppMonitorProxy proxy = RVProxy.get(ITriverAppMonitorProxy.class);
        if (proxy == null) {
            return;
        }
        JSONObject args = new JSONObject();
        if (extras != null) {
            args.putAll(extras);
        }
        if (sensitive != null) {
            args.putAll(sensitive);
        }
        if (page != null && page.getApp() != null) {
            args.put("miniAppId", page.getApp().getAppId());
        }
        proxy.trackAlarm(false, LOG_NAME, code, errorCode, errorMsg, args.toJSONString());
    }

    /** A performance point: its extras as dimensions, its cost (ms) as the measure. */
    public void performance(String name, Map<String, ?> extras, String appId, String parentId, Double cost) {
        ITriverAppMonitorProxy proxy = RVProxy.get(ITriverAppMonitorProxy.class);
        if (proxy == null) {
            return;
        }
        JSONObject dimensions = new JSONObject();
        if (extras != null) {
            dimensions.putAll(extras);
        }
        if (appId != null) {
            dimensions.put("miniAppId", appId);
        }
        JSONObject measures = new JSONObject();
        measures.put("costTime", cost == null ? 0d : cost);
        proxy.trackStat(LOG_NAME, name, dimensions, measures);
    }
}
