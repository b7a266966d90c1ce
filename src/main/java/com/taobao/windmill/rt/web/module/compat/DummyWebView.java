/*
 * Stands in for a WindVane web view where no real web view exists, backed by a render instance:
 * the context, container view and URL come from that instance, while loading, script evaluation,
 * navigation and JS-object calls do nothing. The user agent string is built once in the
 * constructor from global config and can later be replaced through the setter. After destroy
 * clears the instance, the context and URL fall back to the application context and TAG.
 */
package com.taobao.windmill.rt.web.module.compat;

import android.content.Context;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import appcontext.ContextHolder;

import com.taobao.windmill.rt.app.IRenderInstance;

public class DummyWebView implements IWVWebView {
  public static final String TAG = "DummyWebView";
  public IRenderInstance mRenderInstance;
  public String mDataOnActive = null;
  public String UA;

  /**
   * The instance may be null; the context and URL getters check for that case.
   */
  public DummyWebView(IRenderInstance instance) {
    mRenderInstance = instance;
    UA = generateUA();
  }

  @Override
  public Context _getContext() {
    // Reached after destroy or when constructed with null, so callers still receive a usable
    // context.
    if (mRenderInstance == null) {
      return ContextHolder.getApplicationContext();
    }
    return mRenderInstance.getContext();
  }

  @Override
  public Context getContext() {
    return _getContext();
  }

  @Override
  public void loadUrl(String s) {

  }

  /**
   * Reports that nothing was posted; the runnable is never run here.
   */
  @Override
  public boolean _post(Runnable runnable) {
    return false;
  }

  @Override
  public void fireEvent(String eventType, String param) {
  }

  @Override
  public void evaluateJavascript(String s) {

  }

  @Override
  public void evaluateJavascript(String s, ValueCallback<String> valueCallback) {

  }

  public void destroy() {
    mRenderInstance = null;
  }

  @Override
  public String getUserAgentString() {
    return UA;
  }

  @Override
  public void setDataOnActive(String s) {
    this.mDataOnActive = s;
  }

  @Override
  public String getDataOnActive() {
    return mDataOnActive;
  }

  @Override
  public void setUserAgentString(String ua) {
    UA = ua;
  }

  /**
   * Builds the agent from global config: the AliApp part appears only when both tag and version
   * are non-empty, and TTID only when it is non-empty. The WindVane part is always added. For
   * example, tag "TB", version "1.0" and an empty TTID give " AliApp(TB/1.0) WindVane/" followed
   * by the fixed version, with a leading space.
   */
  public static String generateUA() {
    StringBuilder ua = new StringBuilder();
    String appTag = GlobalConfig.getInstance().getAppTag();
    String appVersion = GlobalConfig.getInstance().getAppVersion();
    if (!TextUtils.isEmpty(appTag) && !TextUtils.isEmpty(appVersion)) {
      ua.append(" AliApp(");
      ua.append(appTag);
      ua.append("/");
      ua.append(appVersion);
      ua.append(")");
    }

    if (!TextUtils.isEmpty(GlobalConfig.getInstance().getTtid())) {
      ua.append(" TTID/").append(GlobalConfig.getInstance().getTtid());
    }

    String ver = "8.5.0";
    ua.append(" WindVane/")
        .append(ver);

    return ua.toString();
  }

  @Override
  public void clearCache() {

  }

  @Override
  public void showLoadingView() {

  }

  @Override
  public void hideLoadingView() {

  }

  @Override
  public void refresh() {

  }

  /**
   * Returns false, so back navigation is never handled here.
   */
  @Override
  public boolean back() {
    return false;
  }

  @Override
  public View getView() {
    return mRenderInstance.getContainerView();
  }

  @Override
  public void addJsObject(String s, Object o) {

  }

  @Override
  public Object getJsObject(String s) {
    return null;
  }

  @Override
  public String getUrl() {
    if (mRenderInstance != null) {
      return mRenderInstance.getBundleUrl();
    }
    // Falls back to TAG so that callers always receive a non-null string.
    return TAG;
  }
}
