/*
 * Exposes the config center's index and configs to WebView JavaScript. execute sends the
 * configCenterData action to a method that wraps them in a WVResult and reports success. Every
 * action returns true, whether it is recognised or not.
 */
package com.global.seller.center.foundation.plugin;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVDevelopTool;

import com.taobao.orange.ConfigCenter;

public class DevelopTool
    extends WVDevelopTool {


  public final void configCenterData(String _args, WVCallBackContext context) {
    WVResult result = new WVResult();
    result.setData(ConfigCenter.getInstance().getIndexAndConfigs());
    context.success(result);
  }

  @Override
  public boolean execute(String action, String params,
      WVCallBackContext callbackContext) {

    if ("configCenterData".equals(action)) {
      configCenterData(params, callbackContext);
    }

    return true;
  }


}
