/*
 * Forwards trace logging calls to the WMLog library. Each method maps the log level and builds an
 * event or point record under the given log name and parent id. It then attaches the caller's
 * extra parameters and optional message, plus an error code and text in the WithError variants,
 * and writes the record. The four methods differ only in buildEvent versus buildPoint and in
 * whether error fields are set.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import com.alibaba.triver.trace.IRemoteLogProxy;
import com.taobao.weaver.log.IWMLog;
import com.taobao.weaver.log.WMLog;

import java.util.Map;

public class RemoteLogProxyImpl implements IRemoteLogProxy {


    /**
     * Error, Info, Verbose and Warn map to their WMLog counterparts; null and any other level fall
     * back to the debug level.
     */
    public final IWMLog.WMLogLevel toWMLogLevel(LogLevel logLevel) {
        if (logLevel == null) {
            return IWMLog.WMLogLevel.WMLogLevelDebug;
        }
        switch (logLevel) {
            case Error:
                return IWMLog.WMLogLevel.WMLogLevelError;
            case Info:
                return IWMLog.WMLogLevel.WMLogLevelInfo;
            case Verbose:
                return IWMLog.WMLogLevel.WMLogLevelVerbose;
            case Warn:
                return IWMLog.WMLogLevel.WMLogLevelWarn;
            default:
                break;
        }
        return IWMLog.WMLogLevel.WMLogLevelDebug;
    }

    @Override
    public void eventLog(String logName, LogLevel logLevel, String eventID, String parentID, String message, String eventType, Map<String, Object> extParams) {
        // Obtains a logger for the name and mapped level, starts an event with the id and type,
        // and links it to the parent id.
        WMLog log = WMLog.getInstance(logName, toWMLogLevel(logLevel)).buildEvent(eventID, eventType).parentID(parentID);
        // A null map adds no extras; each entry is passed through with its key and value as given.
        if (extParams != null) {
            for (Map.Entry<String, Object> entry : extParams.entrySet()) {
                log.extra(entry.getKey(), entry.getValue());
            }
        }
        // The message is stored as an ordinary extra under the key "message", added after the
        // caller's extras; a null message is left out.
        if (message != null) {
            log.extra("message", message);
        }
        log.writeLog();
    }

    @Override
    public void eventLogWithError(String logName, LogLevel logLevel, String eventID, String parentID, String message, String eventType, int errorCode, String errorMessage, Map<String, Object> extParams) {
        WMLog log = WMLog.getInstance(logName, toWMLogLevel(logLevel)).buildEvent(eventID, eventType).parentID(parentID);
        if (extParams != null) {
            for (Map.Entry<String, Object> entry : extParams.entrySet()) {
                log.extra(entry.getKey(), entry.getValue());
            }
        }
        // Error code and error message are set whatever their values, including zero or null.
        log.errorCode(errorCode);
        log.errorMessage(errorMessage);
        if (message != null) {
            log.extra("message", message);
        }
        log.writeLog();
    }

    @Override
    public void pointLog(String logName, LogLevel logLevel, String eventID, String parentID, String message, String eventType, Map<String, Object> extParams) {
        // Same sequence as eventLog, but the record is started with buildPoint instead of
        // buildEvent.
        WMLog log = WMLog.getInstance(logName, toWMLogLevel(logLevel)).buildPoint(eventID, eventType).parentID(parentID);
        if (extParams != null) {
            for (Map.Entry<String, Object> entry : extParams.entrySet()) {
                log.extra(entry.getKey(), entry.getValue());
            }
        }
        if (message != null) {
            log.extra("message", message);
        }
        log.writeLog();
    }

    @Override
    public void pointLogWithError(String logName, LogLevel logLevel, String eventID, String parentID, String message, String eventType, int errorCode, String errorMessage, Map<String, Object> extParams) {
        // Point counterpart of eventLogWithError: extras, then error fields, then the optional
        // message, then the write.
        WMLog log = WMLog.getInstance(logName, toWMLogLevel(logLevel)).buildPoint(eventID, eventType).parentID(parentID);
        if (extParams != null) {
            for (Map.Entry<String, Object> entry : extParams.entrySet()) {
                log.extra(entry.getKey(), entry.getValue());
            }
        }
        log.errorCode(errorCode);
        log.errorMessage(errorMessage);
        if (message != null) {
            log.extra("message", message);
        }
        log.writeLog();
    }
}
