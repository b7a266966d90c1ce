/*
 * Hides the soft keyboard for script callers. This works only when the invoke context is an
 * Activity; any other context gets NOT_SUPPORTED.
 */
package com.taobao.windmill.api.basic.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.Map;

/**
 * 键盘模块
 */
public class KeyboardBridge extends JSBridge {

  /**
   * 隐藏键盘
   *
   * @param params        参数
   * @param invokeContext 上下文
   */
  @JSBridgeMethod
  public void hideKeyboard(Map<String, Object> params, JSInvokeContext invokeContext) {
    if (invokeContext.getContext() instanceof Activity) {
      Activity activity = (Activity) invokeContext.getContext();
      InputMethodManager imm = (InputMethodManager) activity.
          getSystemService(Context.INPUT_METHOD_SERVICE);
      // With no focused view there is no window token to pass, so nothing is hidden, but the call
      // still reports success.
      if (activity.getCurrentFocus() != null) {
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
      }
      invokeContext.success(Status.SUCCESS);
    } else {
      invokeContext.fail(Status.NOT_SUPPORTED);
    }
  }
}
