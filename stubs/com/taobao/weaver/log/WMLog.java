// Stand-in for the maker's remote log SDK (outside code): one record of a named log (an event or a point, its id, type,
// parent, extras and error), built by the caller and written with writeLog(): to the device log (through the remote
// log adapter) and kept in RECORDS (one line each: log name, level, kind, id, type, parent, error, extras as JSON).
package com.taobao.weaver.log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WMLog implements IWMLog {
    public static final List<String> RECORDS = Collections.synchronizedList(new ArrayList<String>());

    private final String logName;
    private final WMLogLevel level;
    private String kind = "event";
    private String id;
    private String type;
    private String parentId;
    private Integer errorCode;
    private String errorMessage;
    private final JSONObject extras = new JSONObject();

    private WMLog(String logName, WMLogLevel level) {
        this.logName = logName;
        this.level = level;
    }

    public static WMLog getInstance(String logName, WMLogLevel level) {
        return new WMLog(logName, level == null ? WMLogLevel.WMLogLevelDebug : level);
    }

    public WMLog buildEvent(String eventId, String eventType) {
        kind = "event";
        id = eventId;
        type = eventType;
        return this;
    }

    public WMLog buildPoint(String pointId, String pointType) {
        kind = "point";
        id = pointId;
        type = pointType;
        return this;
    }

    public WMLog parentID(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public WMLog extra(String key, Object value) {
        extras.put(key, value);
        return this;
    }

    public WMLog errorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public WMLog errorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public void writeLog() {
        StringBuilder line = new StringBuilder(logName).append(' ').append(level).append(' ').append(kind).append(' ')
                .append(id).append(' ').append(type).append(' ').append(parentId);
        if (errorCode != null) {
            line.append(" error=").append(errorCode).append(':').append(errorMessage);
        }
        line.append(' ').append(extras.toJSONString());
        RECORDS.add(line.toString());
        if (level == WMLogLevel.WMLogLevelError) {
            AdapterForTLog.loge(logName, line.toString(), null);
        } else {
            AdapterForTLog.logd(logName, line.toString());
        }
    }
}
