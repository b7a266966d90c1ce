package com.taobao.windmill.rt.module.base;

import common.windmill.runtime.bridge.callback.invoker.MethodInvoker;

/**
 * .Js invokable class , the methods inside can be executed by Js context
 */
public interface JSInvokable {
  /**
   * .Get allowed methods called by js layer
   * @return method names
   * we will invoke the concrete method through the return value of this method
   */
  String[] getJsMethods();

  /**
   * method executor supplier
   * interface {@link JSInvokable} implementor
   * should provide a method routing table , which supplies a MethodInvoker
   * @param method method name to invoke
   * @return MethodInvoker to invoke
   */
  MethodInvoker getMethodInvoker(String method);
}
