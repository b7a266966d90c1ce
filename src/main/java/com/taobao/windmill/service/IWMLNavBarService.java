package com.taobao.windmill.service;

import android.content.Context;
import android.view.View;

import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;
import com.taobao.windmill.bundle.container.frame.NavigatorBarAnimType;
import com.taobao.windmill.bundle.container.router.WMLPageModel;

/**
 * 用于定制小程序运行时的界面与体验效果，将执行的结果返回给小程序标准容器进行相应处理
 *
 */
public interface IWMLNavBarService {

    /**
     * Values accepted by setType and returned by getType.
     */
    public static final int TYPE_WINDOW=1;
    public static final int TYPE_BRIDGE=2;
    public static final int TYPE_WEBVIEW_DEFAULT=3;

    /**
     * 获取导航条
     * @return 为空时 需重置回系统默认
     */
    public INavBarBridge getNavBar(Context context, final IWMLContext appContext, AppConfigModel.WindowModel windowModel, WMLPageModel pageModel, View pageContentView);

    /**
     * 设置导航条标题
     * @param title
     */
    public boolean setTitle(INavBarFrame navBarFrame,String title);

    /**
     * 设置导航条标题类型 flag :0 文字 1:icon
     * @param type
     */
    public boolean setTitleIcon(INavBarFrame navBarFrame,String type);
    /**
     * 展示导航条
     * @param windowAnimType
     */
    public boolean showNavBar(INavBarFrame navBarFrame,NavigatorBarAnimType windowAnimType);

    /**
     * 隐藏导航条
     * @param windowAnimType
     */
    public boolean hideNavBar(INavBarFrame navBarFrame,NavigatorBarAnimType windowAnimType);
    /**
     * 是否让状态栏和导航条重合
     * @param translucent
     */
    public boolean setTranslucent(INavBarFrame navBarFrame, boolean translucent);

    /**
     * 添加左侧可点击按钮
     * @param iconUrl 按钮图标
     */
    public boolean addLeftButton(INavBarFrame navBarFrame,IWMLContext appContext, String iconUrl, View.OnClickListener clickListener);

    /**
     * 添加左侧可点击文字
     * @param text 按钮文字
     */
    public boolean addLeftText(INavBarFrame navBarFrame,IWMLContext appContext, String text, View.OnClickListener clickListener);

    /**
     * 添加右侧可点击按钮
     * @param iconUrl 按钮图标
     */
    public boolean addRightButton(INavBarFrame navBarFrame,IWMLContext appContext, String iconUrl, View.OnClickListener clickListener);

    /**
     * 添加右侧可点击文字
     * @param text 按钮文字
     */
    public boolean addRightText(INavBarFrame navBarFrame,IWMLContext appContext, String text, View.OnClickListener clickListener);

    /**
     * 设置标题栏背景色
     * @param color 颜色值
     */
    public boolean setNavBarBgColor(INavBarFrame navBarFrame,String color);
    /**
     * 重置导航背景色
     */
    public boolean resetNavBarBg(INavBarFrame navBarFrame);
    /**
     * 设置标题栏背景 图片 gif 动画等
     * @param image backgroundImgUrl,backgroundRepeat,backgroundPosition
     */
    public boolean setNavBarBg(INavBarFrame navBarFrame,String image);
    /**
     * 设置导航标题颜色等
     *
     * 设置前景色
     */
    public boolean setNavBarTextStyle(INavBarFrame navBarFrame,String textColor);

    /**
     * 设置应用图标是否可见
     * @param flag
     */
    public boolean setAppLogoVisible(INavBarFrame navBarFrame,int flag);

    /**
     * 设置应用名称是否可见
     * @param flag
     */
    public boolean setAppNameVisible(INavBarFrame navBarFrame,int flag);

    /**
     * 配置生效后回调
     * @param navBarFrame
     * @param appContext
     */

    void onPageShown(INavBarFrame navBarFrame,IWMLContext appContext);

    /**
     * Expected to be one of TYPE_WINDOW, TYPE_BRIDGE or TYPE_WEBVIEW_DEFAULT.
     */
    public void setType(int type);
    public int getType();
}
