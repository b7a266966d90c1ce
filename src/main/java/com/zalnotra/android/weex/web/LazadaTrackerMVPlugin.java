/*
 * Accepts openScreen only when params is a non-empty string that parses to a JSON map, returning
 * true without calling the callback. Any other action, or unusable params, gets callback.success()
 * and false; a parse exception gets callback.error() and false.
 */
package com.zalnotra.android.weex.web;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * 处理H5页面的openScreen调用
 */
public class LazadaTrackerMVPlugin extends WVApiPlugin{
  private final static String ACION_OPEN_SCREEN = "openScreen";
  private static final String TAG = "LazadaTrackerMVPlugin";
  @Override public boolean execute(final String action, String params, WVCallBackContext callback){
    try {
      if (!ACION_OPEN_SCREEN.equals(action) || TextUtils.isEmpty(params) || JSON.parseObject(params, Map.class)==null) {
        callback.success();
        return false;
      }
      return true;
    }catch (Throwable e) {
      callback.error();
    }
    return false;
  }

}
