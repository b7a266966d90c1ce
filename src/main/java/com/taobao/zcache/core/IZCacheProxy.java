package com.taobao.zcache.core;

import c.w.o0.n.c_2;

import java.util.Map;

/**
 *
 * zcache代理接口，用以回调引擎需要的cache数据。
 * 
 *
 */
public interface IZCacheProxy {

  /**
   * 日志
   */
  void log(LogLevel level, String tag, String msg);

  /**
   * 提交监控
   * @param name				监控项
   * @param dimensions	监控维度
   * @param measures		监控指标
   */
  void commitMonitor(String name, Map<String, String> dimensions, Map<String, Double> measures);

  /** 一次请求服务 */
  void sendRequest(ProxyRequest request, c_2 listener);

  /** 返回网络情况 */
  NetworkStatus networkStatus();

  /**
   * 应用依赖的离线包更新后，会通过该接口回调。
   * @param packageName 更新的包名称
   */
  void onPackUpdated(String packageName);

  /** 核心开机检查完毕后通知 */
  void onFirstUpdateQueueFinished(int count);

}
