package com.taobao.windmill.rt.runtime;

import android.content.Context;

import com.taobao.windmill.rt.module.invoke.IWeexBridgeInvoke;

import java.lang.ref.WeakReference;

import page.PageInvoker;

/**
 * a factory to generate a windmill application runtime instance
 */
public interface AppInstanceFactory {

  /**
   * build an app instance
   * @param context caller context
   * @return the created app instance
   */
  AppInstance createAppInstance(Context context);

  /**
   * Variant that also takes a weak reference to a PageInvoker, so the instance does not keep the
   * invoker from being collected.
   */
  AppInstance createAppInstance(Context context, WeakReference<PageInvoker> ref);

  /**
   * Builds the bridge invoker bound to one app instance and appId.
   */
  IWeexBridgeInvoke createBridgeInvoke(AppInstance instance, String appId);
}
