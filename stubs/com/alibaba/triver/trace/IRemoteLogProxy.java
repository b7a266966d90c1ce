// Stand-in for the mini-app runtime (outside code): the host's remote log writer (set by the host on RVProxy): events
// and points of a named log, each with its id, parent id, type, message, extras and, for failures, an error.
package com.alibaba.triver.trace;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

public interface IRemoteLogProxy extends Proxiable {
    enum LogLevel {
        Debug, Verbose, Info, Warn, Error
    }

    void eventLog(String logName, LogLevel logLevel, String eventID, String parentID, String message, String eventType, Map<String, Object> extParams);

    void eventLogWithError(String logName, LogLevel logLevel, String eventID, String parentID, String message, String eventType, int errorCode, String errorMessage, Map<String, Object> extParams);

    void pointLog(String logName, LogLevel logLevel, String eventID, String parentID, String message, String eventType, Map<String, Object> extParams);

    void pointLogWithError(String logName, LogLevel logLevel, String eventID, String parentID, String message, String eventType, int errorCode, String errorMessage, Map<String, Object> extParams);
}
