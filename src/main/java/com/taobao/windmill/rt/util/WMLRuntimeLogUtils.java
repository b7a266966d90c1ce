/*
 * Builds JSON runtime log records and writes them through the IWMLLogService from
 * WMLServiceManager, then hands each record to an optional devtool watcher. logRuntime and
 * logPipeline build the same record of stage, code, message and a data object from buildLogData,
 * and pick the service level by Android Log priority; logPipeline also adds the appId.
 */
package com.taobao.windmill.rt.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.service.IWMLLogService;

import helper.DebugHelper;

/**
 * runtime log
 */
public class WMLRuntimeLogUtils {
  /**
   * Shared by every caller; null turns devtool mirroring off, and setDevtoolLogWatcher replaces
   * any earlier watcher.
   */
  public static WMLDevtoolLogWatcher devtoolLogWatcher;

  /**
   * runtime stages
   */
  public static enum Stage {
    JSCORE,
    RUNTIME,
    LEFECYCLE,
    RENDER,
    WVWINDMILLPLUGIN,
  }


  public interface WMLDevtoolLogWatcher {

    void onLog(int logLevel, String key, String message);
  }


  public static void setDevtoolLogWatcher(WMLDevtoolLogWatcher watcher){
    devtoolLogWatcher = watcher;
  }

  public static class JsCoreCrashLogger {
    /**
     * JSCore native crash log
     */
    public static void reportCrash(String crashInfo) {
      // Goes through logRuntime at ERROR with no extra arguments, so buildLogData returns null and
      // the record's data is null.
      logRuntime(Log.ERROR, WMLRuntimeLogUtils.Stage.JSCORE, "FAIL_JSCORE_NATIVE_CRASH",
          "[FAIL_JSCORE_NATIVE_CRASH] " + crashInfo);
    }
  }


  /**
   * Reads the arguments as key, value pairs; null, empty or odd-length input gives null rather
   * than a partial object.
   */
  public static JSONObject buildLogData(String... strs) {
    if (strs == null || strs.length == 0 || strs.length % 2 != 0) {
      return null;
    }
    JSONObject dataObj = new JSONObject();
    for (int i = 0; i < strs.length; i += 2) {
      // Pairs with a null or empty key are dropped, e.g. ("a","1","","2") gives {"a":"1"}.
      if (!TextUtils.isEmpty(strs[i])) {
        dataObj.put(strs[i], strs[i + 1]);
      }
    }
    return dataObj;
  }

  public static void logRuntime(int priority, Stage from, String code, String msg, String... data) {
    JSONObject jo = new JSONObject();
    jo.put("stage", from.toString());
    jo.put("code", code);
    jo.put("msg", msg);
    JSONObject dataObj = buildLogData(data);
    jo.put("data", dataObj);

    // With no log service registered the method returns here, so the devtool watcher is not called
    // either.
    IWMLLogService service = WMLServiceManager.getService(IWMLLogService.class);
    if (service == null) {
      return;
    }

    // Only DEBUG, INFO, ERROR and WARN reach the service; other priorities such as VERBOSE skip it
    // but still reach the watcher.
    if (priority == Log.DEBUG) {
      service.logd("windmill:runtime", jo.toJSONString());
      if (DebugHelper.isDebug()) {
        jo.toJSONString();
      }
    } else if (priority == Log.INFO) {
      service.logi("windmill:runtime", jo.toJSONString());
      if (DebugHelper.isDebug()) {
        jo.toJSONString();
      }
    } else if (priority == Log.ERROR) {
      service.loge("windmill:runtime", jo.toJSONString());
      if (DebugHelper.isDebug()) {
        jo.toJSONString();
      }
    } else if (priority == Log.WARN) {
      // WARN is written through loge, the same call used for ERROR.
      service.loge("windmill:runtime", jo.toJSONString());
      if (DebugHelper.isDebug()) {
        jo.toJSONString();
      }
    }
    if (devtoolLogWatcher != null) {
      devtoolLogWatcher.onLog(priority, "windmill:runtime", jo.toJSONString());
    }

  }

  /**
   * Same steps as logRuntime, but the record carries appId and the service tag becomes
   * "windmill:runtime." plus the appId, e.g. windmill:runtime.demo.
   */
  public static void logPipeline(int priority, final String appId, Stage from, String code, String msg, String... data) {
    JSONObject jo = new JSONObject();
    jo.put("stage", from.toString());
    jo.put("code", code);
    jo.put("msg", msg);
    jo.put("appId", appId);
    JSONObject dataObj = buildLogData(data);
    jo.put("data", dataObj);

    IWMLLogService service = WMLServiceManager.getService(IWMLLogService.class);
    if (service == null) {
      return;
    }

    if (Log.DEBUG == priority) {
      service.logd("windmill:runtime." + appId, jo.toJSONString());
      if (DebugHelper.isDebug() ) {
        jo.toJSONString();
      }
    } else if (Log.INFO == priority) {
      service.logi("windmill:runtime." + appId, jo.toJSONString());
      if (DebugHelper.isDebug()) {
        jo.toJSONString();
      }
    } else if (Log.ERROR == priority) {
      service.loge("windmill:runtime." + appId, jo.toJSONString());
      if (DebugHelper.isDebug() ) {
        jo.toJSONString();
      }
    } else if (Log.WARN == priority) {
      service.loge("windmill:runtime." + appId, jo.toJSONString());
      if (DebugHelper.isDebug()) {
        jo.toJSONString();
      }
    }
    if (devtoolLogWatcher != null) {
      // The watcher gets the key windmill:pipeline, not the per-app tag used for the service.
      devtoolLogWatcher.onLog(priority,"windmill:pipeline",jo.toJSONString());
    }
  }
}
