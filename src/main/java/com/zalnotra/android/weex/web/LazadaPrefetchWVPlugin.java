/*
 * Answers the getPrefetchValue action: it reads prefetch_id from the params, asks the
 * PrefetchHelper singleton for the matching key, and returns it as a JSON object under
 * prefetch_key. An empty or missing key, or any parse or lookup exception, yields
 * callback.error().
 */
package com.zalnotra.android.weex.web;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.nav.extra.PrefetchHelper;

/**
 * H5页面获取Native prefetch的对应的值
 */
public class LazadaPrefetchWVPlugin extends WVApiPlugin{
  private final static String ACION_GET_PREFETCH = "getPrefetchValue";
  private static final String PREFETCH_ID = "prefetch_id";
  private static final String PREFETCH_KEY = "prefetch_key";
  @Override public boolean execute(final String action, String params, WVCallBackContext callback){
    if (ACION_GET_PREFETCH.equals(action)) {
      getPrefetch(params, callback);
      return true;
    }
    return false;
  }

  public void getPrefetch(String params, WVCallBackContext callback){
    try {
      JSONObject paramsJson = JSONObject.parseObject(params);
      String prefetchId = paramsJson.getString(PREFETCH_ID);
      // A missing prefetch_id is passed to the helper as null.
      String prefetchKey = PrefetchHelper.getInstance().getKey(prefetchId);
      // prefetch key
      if(!TextUtils.isEmpty(prefetchKey)){
        JSONObject result = new JSONObject();
        result.put(PREFETCH_KEY, prefetchKey);
        // For example, a found key "abc" is sent as {"prefetch_key":"abc"}.
        callback.success(result.toString());
      }else {
        callback.error();
      }
    }catch (Throwable e) {
      callback.error();
    }
  }
}
