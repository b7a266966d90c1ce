package com.taobao.windmill.service;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.router.WMLPageModel;

/**
 * 用于定制小程序加载时的界面loading过程，包含APP以及页面的、404、错误等空状态
 */
public interface IWMLAppLoadService {

  /**
   * Error details passed to the loading UI. All fields are public and may be null; the no-arg
   * constructor leaves every field unset.
   */
  class AppLoadError {
    public String title;  //标题
    public String message; //详细信息
    public String retryText; //点击事件文字
    public String errorCode;
    public String errorDetail;
    public String actionUrl; // 底部链接
    public String extra;
    /** The text of the error page's own button (its url is actionUrl). */
    public String subTitle;

    public AppLoadError(){

    }

    /**
     * Sets five fields only; actionUrl and extra stay null until assigned directly.
     */
    public AppLoadError(String title, String message, String retryText,String errorCode,String errorDetail){
      this.title=title;
      this.message=message;
      this.retryText=retryText;
      this.errorCode = errorCode;
      this.errorDetail = errorDetail;
    }
  }

  /**
   *开始加载小程序
   */
  public void showAppLoading(Context context, IWMLContext appContext);

  /**
   * Refreshes the loading UI already shown by showAppLoading for the same app context.
   */
  public void updateAppLoading(Context context, IWMLContext appContext);

  /**
   *隐藏小程序加载
   */
  public void hideAppLoading(Context context);

  /**
   * APP加载失败错误，并可以给UI提供错误提示
   * @param appContext
   * @param appLoadError
   */
  public void onAppLoadError(Context context, IWMLContext appContext, AppLoadError appLoadError);

  /**
   * 获取创建加载失败时的错误View
   * @param context
   * @return
   */
  public View getErrorView(Context context, AppLoadError appLoadError);


  /**
   * 小程序JS渲染成功
   * @param context
   */
  public void onRenderSuccess(Context context);

  /**
   * H5页面加载错误
   * @param view
   * @param appLoadError
   */
  public void onPageLoadError(ViewGroup view, IWMLContext runtimeContext, WMLPageModel pageModel, AppLoadError appLoadError);


}
