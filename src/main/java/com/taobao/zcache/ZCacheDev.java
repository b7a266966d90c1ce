package com.taobao.zcache;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import c.w.o0.f_2;

import com.taobao.zcache.core.IZCacheCore;

import org.json.JSONException;
import org.json.JSONObject;

public class ZCacheDev extends WVApiPlugin {

  @Override
  public boolean execute(String action, String params, final WVCallBackContext callback) {
    // Every action is reported as handled; when the core is available it is passed on and the
    // outcome comes back only through the callback.
    if (f_2.a() == null) {
      callback.error(new WVResult());
      return true;
    }
    f_2.a().invokeDev(action, params, new IZCacheCore.DevCallback() {

      @Override
      public void finish(boolean success, String message) {
        WVResult result = new WVResult();
        try {
          // A message that parses as a JSON object becomes the result data; otherwise it is
          // wrapped under "message".
          result.setData(new JSONObject(message));
        } catch (JSONException e) {
          result.addData("message", message);
        }
        if (success) {
          callback.success(result);
        } else {
          callback.error(result);
        }
      }
    });
    return true;
  }

}
