/*
 * Declares a share service: the caller fills a ShareInfo with platform, text, links and images,
 * passes it to share, and hears back through an IWMLShareListener.
 */
package com.taobao.windmill.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * WML APP Share 服务
 */

public interface IWMLShareService {

  /**
   * A plain holder of public fields; shareMode starts at 0, which is neither TYPE_WEB nor
   * TYPE_IMAGE.
   */
  public class ShareInfo {

    /**
     * 页面地址
     */
    public static final int TYPE_WEB = 1;

    /**
     * 图片地址
     */
    public static final int TYPE_IMAGE = 2;

    /**
     * 分享到的平台
     */
    public String platform;

    /**
     * 标题
     */
    public String title;

    /**
     * 描述
     */
    public String content;

    /**
     * 缩略图地址 x1
     */
    public String thumbUrl;

    /**
     * 跳转的页面地址
     */
    public String linkUrl;

    /**
     * 页面的二维码图片地址
     */
    public String shareUrl;

    /**
     * 图片地址
     */
    public ArrayList<String> imageUrls;

    /**
     * 分享图片的地址（主图）
     */
    public String imageUrl;

    /**
     * 分享模式
     */
    public int shareMode = 0;

    public String appId;

    public String appName;

    public String userId;

    public String summary;

    public String sourceName;

    public String bizId;

    /**
     * 扩展参数
     */
    public JSONObject extraData;

  }

  /**
   * The three callbacks the share implementation reports through: onShare, onShareFinish with a
   * success flag, and onFail with an error code and message.
   */
  public interface IWMLShareListener {
    void onShare();

    void onShareFinish(boolean success);

    void onFail(int errorCode, String errorMsg);
  }

  public void share(Context context, ShareInfo shareInfo, IWMLShareListener listener);

}
