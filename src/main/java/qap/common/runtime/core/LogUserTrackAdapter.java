/*
 * Implements every tracking callback of the QAP user-track adapter by writing one log line through
 * ErrorLog: the part "track", then an event label, then the call's arguments. Errors are written
 * at error level; download success and the page lifecycle events at info; troubleshooting,
 * counters, stats, alarms, crash info and start time at debug. These events reach only the device
 * log and are sent nowhere else. QAPGlobalContext starts with this adapter and returns to it when
 * given null.
 */
package qap.common.runtime.core;

import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.adapter.IQAPUserTrackAdapter;
import com.taobao.qianniu.qap.bridge.RequestContext;

import qap.sdk.plugin.core.bridge.PluginResult;
import qap.sdk.plugin.core.log.ErrorLog;

/** The tracking used while the host has set none: every event goes to the runtime's log. */
public class LogUserTrackAdapter implements IQAPUserTrackAdapter {

    @Override
    public void onError(String pageName, String errorCode, UTParams params) {
        // params and the other objects are written through their toString(), joined by spaces
        // after "track error".
        ErrorLog.logError("track", "error", pageName, errorCode, params);
    }

    @Override
    public void onPackageDownloadError(String module, String monitorPoint, UTParams utParams) {
        ErrorLog.logError("track", "packageDownloadError", module, monitorPoint, utParams);
    }

    @Override
    public void onPackageDownloadSuccess(UTParams utParams) {
        ErrorLog.logInfo("track", "packageDownloadSuccess", utParams);
    }

    @Override
    public void onPageStart(long start, UTParams utParams) {
        // start is written as a raw number; no duration is worked out from it.
        ErrorLog.logInfo("track", "pageStart", start, utParams);
    }

    @Override
    public void onPageFinish(long start, UTParams utParams) {
        ErrorLog.logInfo("track", "pageFinish", start, utParams);
    }

    @Override
    public void onWebInit(long time, UTParams utParams) {
        ErrorLog.logInfo("track", "webInit", time, utParams);
    }

    @Override
    public void onPageShow(UTParams utParams) {
        ErrorLog.logInfo("track", "pageShow", utParams);
    }

    @Override
    public void onPageHide(UTParams utParams) {
        ErrorLog.logInfo("track", "pageHide", utParams);
    }

    @Override
    public void onPageBack(UTParams utParams) {
        ErrorLog.logInfo("track", "pageBack", utParams);
    }

    @Override
    public void onTroubleShooting(String module, String logPage, boolean isSuc, Object arg) {
        // isSuc is written as "true" or "false", followed by arg's string form.
        ErrorLog.logDebug("track", "troubleShooting", module, logPage, isSuc, arg);
    }

    @Override
    public void onTroubleShooting(String module, RequestContext ctx, PluginResult result) {
        // The request is shortened to className.methodName; with a null context the text "null"
        // stands in its place.
        ErrorLog.logDebug("track", "troubleShooting", module, ctx == null ? null : ctx.className + "." + ctx.methodName, result);
    }

    @Override
    public void trackCounter(String pageName, String monitorPoint, JSONObject args) {
        // Counter, stat and alarm events differ only in their label, so all three appear in the
        // log as debug lines.
        ErrorLog.logDebug("track", "counter", pageName, monitorPoint, args);
    }

    @Override
    public void trackStat(String pageName, String monitorPoint, JSONObject args) {
        ErrorLog.logDebug("track", "stat", pageName, monitorPoint, args);
    }

    @Override
    public void trackAlarm(String pageName, String monitorPoint, JSONObject args) {
        ErrorLog.logDebug("track", "alarm", pageName, monitorPoint, args);
    }

    @Override
    public void registerCrashInfo(JSONObject crashInfo) {
        // The crash info is only logged; nothing is registered for a later crash.
        ErrorLog.logDebug("track", "crashInfo", crashInfo);
    }

    @Override
    public void setStartTime(long time) {
        ErrorLog.logDebug("track", "startTime", time);
    }
}
