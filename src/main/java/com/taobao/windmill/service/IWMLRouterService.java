/*
 * Declares page navigation for mini programs: opening a URL, optionally with a Bundle of extras,
 * and opening feedback for a user and app.
 */
package com.taobao.windmill.service;

import android.content.Context;
import android.os.Bundle;

/**
 * 用于定制小程序运行时的页面跳转
 *
 */
public interface IWMLRouterService {

  public void openURL(Context activityContext, String url, Bundle bundle);

  void openURL(Context context, String url);

  void openFeedback(Context context, String userName, String contact, String openId, String appId, String nativeId);
}
