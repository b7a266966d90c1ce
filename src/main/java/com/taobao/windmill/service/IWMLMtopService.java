package com.taobao.windmill.service;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

public interface IWMLMtopService {

  /**
   * Returns the Mtop instance registered under the given name.
   */
  public Mtop getMtopInstance(String mtopInstance);

  /**
   * 获取Mtop BIZ 关键字 支持灰度
   * @param ntp 小程序NTP
   * @return
   */
  public String getMtopBiz(String ntp);

  /**
   * 通过SDK 接口获取当前环境的Domain
   * @param mtopInstance
   * @param env
   * @return
   */
  public String getDomain(String mtopInstance, EnvModeEnum env);

  /**
   * 小程序许可判断 外部可能不满足使用条件 但是业务方可以强制开启 仅限客户端使用
   * @return true 强制启动
   */
  public boolean licenseForceEnable();
}
