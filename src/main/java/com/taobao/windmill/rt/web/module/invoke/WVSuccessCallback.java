/*
 * Turns a WindVane success payload into a map and resolves the promise with it, replacing the
 * "ret" entry with a "status" entry.
 */
package com.taobao.windmill.rt.web.module.invoke;

import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.text.TextUtils;

import common.windmill.runtime.bridge.callback.BaseCallback;
import common.windmill.runtime.bridge.callback.CallbackPromise;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class WVSuccessCallback extends BaseCallback implements
    IJsApiSucceedCallBack {

  public WVSuccessCallback(CallbackPromise promise) {
    super(promise);
  }

  private Map<String, Object> parseData(Object orig) {
    Map<String, Object> m = parseDataToMap(orig);
    String ret = (String) m.remove("ret");

    String s = "SUCCESS";
    // Any ret other than SUCCESS, including an empty one, becomes SUCCESS, so the derived status
    // is always SUCCESS. For example, {"ret":"OK","a":1} becomes {"a":1,"status":"SUCCESS"}.
    if (TextUtils.isEmpty(ret) || !"SUCCESS".equals(ret)) {
      ret = s;
    }

    // A status already in the payload is kept.
    if (!m.containsKey("status")) {
      m.put("status", ret);
    }
    return m;
  }

  @Override
  public void succeed(String s) {
    Object orig = JSON.parse(s);
    getPromise().resolve(parseData(orig));
  }
}
