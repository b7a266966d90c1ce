/*
 * Declares a handler that maps a WorkerMessage to a result object and also receives activity
 * lifecycle callbacks and a destroy call.
 */
package com.taobao.windmill.rt.module.invoke;

import com.taobao.windmill.rt.runtime.AppInstance;

import bridge.WorkerMessage;

public interface IWeexBridgeInvoke extends AppInstance.ActivityLifecycleProxy {

  Object invokeBridge(WorkerMessage dataSource);

  void onDestroy();

}
