/*
 * Turns a WindVane failure payload into a map and rejects the promise with it, replacing the "ret"
 * entry with a "status" entry.
 */
package com.taobao.windmill.rt.web.module.invoke;

import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.text.TextUtils;

import common.windmill.runtime.bridge.callback.BaseCallback;
import common.windmill.runtime.bridge.callback.CallbackPromise;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class WVFailCallback extends BaseCallback implements
    IJsApiFailedCallBack {


  public WVFailCallback(CallbackPromise promise) {
    super(promise);
  }

  private Map<String, Object> parseData(Object orig) {
    Map<String, Object> map = parseDataToMap(orig);
    // "ret" is removed from the map and used only to derive the status.
    String ret = (String) map.remove("ret");

    String status = "FAILED";
    // An empty value, HY_FAILED or any unrecognized ret keeps FAILED. For example,
    // {"ret":"HY_CLOSED","msg":"x"} becomes {"msg":"x","status":"USER_DENIED"}.
    if (!TextUtils.isEmpty(ret) && !"HY_FAILED".equals(ret)) {
      if ("HY_NO_HANDLER".equals(ret)) {
        status = "NOT_SUPPORTED";
      } else if ("HY_NO_PERMISSION".equals(ret)) {
        status = "NO_PERMISSION";
      } else if ("HY_CLOSED".equals(ret)) {
        status = "USER_DENIED";
      }
    }

    // A status already present in the payload takes precedence over the derived one.
    if (!map.containsKey("status")) {
      map.put("status", status);
    }

    return map;
  }

  @Override
  public void fail(String s) {
    Object orig = JSON.parse(s);
    getPromise().reject(parseData(orig));
  }
}
