/*
 * Exposes accessibility helpers to Weex scripts: sending a focus event to a component, reporting
 * whether a screen reader is active, and speaking text aloud. read checks its options, checks the
 * accessibility state through isTalkBackOpen, then posts an announcement on the main looper after
 * the delay from getDelayInSeconds. Failures are reported through processError.
 */
package com.alibaba.aliweex.adapter.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.config.GlobalConfig;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.alibaba.android.bindingx.plugin.weex.g;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WXVoiceOverModule extends WXModule {
  private final String TAG = "WXVoiceOverModule";
  private final float DEFAULT_DELAY_IN_SECONDS = 0.5f;

  /**
   * Falls back to 0.5 seconds when "delay" is absent or does not parse as a float, so "2" gives
   * 2.0 and "abc" gives 0.5; negative values pass through unchanged.
   */
  private float getDelayInSeconds(Map<String, String> options) {
    float delay = DEFAULT_DELAY_IN_SECONDS;
    String delayValue = options.get("delay");
    if (null != delayValue) {
      try {
        delay = Float.parseFloat(delayValue);
      } catch (NumberFormatException e) {
        e.getMessage();
      }
    }

    return delay;
  }

  private boolean isTalkBackOpen(Context mContext) {
    if (mContext == null) {
      return false;
    }
    AccessibilityManager accessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
    boolean isEnableAccessibility = accessibilityManager.isEnabled();
    boolean isTouchExploration = accessibilityManager.isTouchExplorationEnabled();
    // Both accessibility and touch exploration must be enabled, so accessibility on with touch
    // exploration off reports false.
    boolean isOpenTalkback = isEnableAccessibility && isTouchExploration;

    return isOpenTalkback;
  }

  private void processError(String description, JSCallback callback) {
    if (callback != null) {
      Map<String, Object> ret = new HashMap<>(1);
      // Success is stored as the string "false", not a boolean; when callback is null the error is
      // dropped silently.
      ret.put("success", "false");
      ret.put("errorDesc", description);

      callback.invoke(ret);
    }
  }

  @JSMethod
  public void focusToElement(String type) {
    WXComponent component = g.a(mWXSDKInstance.getInstanceId(), type);
    // A null result means nothing is sent.
    if (component != null) {
      // 8 = AccessibilityEvent.TYPE_VIEW_FOCUSED
      component.getRealView().sendAccessibilityEvent(8);
    }
  }

  @JSMethod(uiThread = false)
  public boolean isVoiceOverOn() {
    // Uses the global context rather than the instance's.
    return isTalkBackOpen(GlobalConfig.context);
  }

  @JSMethod
  public void read(Map<String, String> options, JSCallback callback) {
    final View containerView = mWXSDKInstance.getContainerView();
    // A null options map or a null container view returns without invoking the callback, unlike
    // the two errors below.
    if (options == null) {
      return;
    }

    if (containerView != null) {
      final String content = options.get("value");
      if (TextUtils.isEmpty(content)) {
        processError("you didn't specify any value to read", callback);

        return;
      }
      if (!isTalkBackOpen(GlobalConfig.context)) {
        processError("please check the voice status", callback);

        return;
      }

      float delayInSeconds = getDelayInSeconds(options);
      // The callback is never invoked on success. The delay is truncated to milliseconds, so 0.5
      // gives 500 and 0.0015 gives 1.
      Handler handler = new Handler(Looper.getMainLooper());
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          containerView.announceForAccessibility(content);
        }
      }, (long) (delayInSeconds * 1000));
    }
  }
}
