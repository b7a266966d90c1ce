/*
 * Lets an H5 page open a URL in an app outside this one. For the openSystemBrowser action it reads
 * url from the params JSON and builds an ACTION_VIEW intent in the BROWSABLE category. The intent
 * is started only if some installed activity can handle it. A missing url, no handler or any
 * exception all report an error and return false.
 */
package com.zalnotra.android.weex.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class LazadaOpenSysBrowser extends WVApiPlugin {
  public static final String NAME = "LAMSWebviewJSServices";
  public static final String ACTION = "openSystemBrowser";

  @Override public boolean execute(String action, String params, WVCallBackContext callback) {
    if (!ACTION.equals(action)) {
      return false;
    }
    JSONObject json = null;

    try {
      json = JSON.parseObject(params);
      if (json == null) {
        callback.error();
        return false;
      }

      String url = json.getString("url");
      if (TextUtils.isEmpty(url)) {
        callback.error();
        return false;
      }
      // A context that is not an Activity throws ClassCastException, which is caught below and
      // reported with its message.
      Activity activity = (Activity) mContext;

      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.addCategory(Intent.CATEGORY_BROWSABLE);
      // resolveActivity returns null when no installed app handles the URI, so startActivity is
      // never called without a target.
      if (intent.resolveActivity(activity.getPackageManager()) != null){
        activity.startActivity(intent);
        callback.success();
        return true;
      }else {
        callback.error();
        return false;
      }
    } catch (Throwable e) {
      e.printStackTrace();
      callback.error(e.getMessage());
      return false;
    }

  }
}
