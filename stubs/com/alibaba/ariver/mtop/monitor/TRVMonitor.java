// Stand-in for the mini-app engine (outside code): the engine's gateway monitor: an alarm for a main API of a mini app.
package com.alibaba.ariver.mtop.monitor;

import com.alibaba.ariver.app.api.App;
import com.alibaba.fastjson.JSONObject;

public interface TRVMonitor {
    void commitMajorAPIAlarm(boolean success, App app, String apiName, String errorCode, String errorMsg, JSONObject rawData);
}
