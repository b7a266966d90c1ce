// Stand-in for the mini-app runtime (outside code): writes a runtime event of a mini app to the host's remote log
// proxy (IRemoteLogProxy), its data and the app's id as extras; nothing is written when the host set no proxy.
package com.alibaba.triver.trace;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RemoteLogger {
    public static void logEvent(String logName, String eventId, String parentId, App app, JSONObject data) {
        IRemoteLogProxy proxy = RVProxy.get(IRemoteLogProxy.class);
        if (proxy == null) {
            return;
        }
        Map<String, Object> extras = new HashMap<>();
        if (data != null) {
            extras.putAll(data);
        }
        if (app != null) {
            extras.put("appId", app.getAppId());
        }
        proxy.eventLog(logName, IRemoteLogProxy.LogLevel.Info, eventId, parentId, null, null, extras);
    }
}
