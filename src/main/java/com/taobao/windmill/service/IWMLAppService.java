package com.taobao.windmill.service;

import android.content.Context;

import com.taobao.windmill.bundle.container.core.AppInfoModel;

import java.io.File;
import java.util.HashMap;

public interface IWMLAppService {

  /**
   * Result wrapper for app service calls. Check success before reading data; on failure data may
   * be null and errorCode/errorMessage describe the cause.
   */
  class AppResult<T> {
    public String errorMessage; //失败是原因
    public boolean success;  //是否成功
    public String errorCode;
    public T data;
    public String traceId;
    public HashMap extras; //额外需要返回给业务方的信息
  }

  /**
   *
   * @param ntp 小程序NTP
   * @param version 小程序版本信息
   * @param area 小程序WMLArea信息
   * @param pageVersionCode 页面版本
   * @return AppResult
   */
  public AppResult<File> downLoadApp(Context context, String ntp, String version, String area, String pageVersionCode);

  /**
   *
   * @param ntp 小程序NTP
   * @return AppResult
   */
  public AppResult<AppInfoModel> getAppCodeInfo(String ntp);

  /**
   * 获取预览状态下的小程序NTP信息
   * @param ntp 小程序NTP
   * @return AppResult
   */
  public AppResult<AppInfoModel> getPreViewAppCodeInfo(String ntp);


  /**
   * 小程序发生错误，要更新模板NTP
   * @param srcVersionId 原始版本号
   * @param targetVersionId 要更新的版本号
   * @param ntp 小程序NTP
   */
  public void setDamage(String srcVersionId, String targetVersionId, String ntp);

  /**
   * Both appId and namespace identify the app being closed.
   */
  public void closeApp(String appId,String namespace);

  /**
   * Records a visit for the app identified by appId and namespace.
   */
  public void commitVisit(String appId,String namespace);
}
