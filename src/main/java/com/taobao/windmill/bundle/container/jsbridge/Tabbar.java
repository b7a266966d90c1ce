/*
 * Exposes tab-bar operations to JavaScript callers as bridge methods that run on the UI thread.
 * Each method first requires the invoking context to be an IWMLContext and then checks the
 * argument map. It reaches the tab bar through the router's current fragment, which must be a
 * WMLTabFragment, and reports back through context.success, callError or context.failed. Style,
 * item, badge, red-dot and visibility calls change only the WMLTabbarView or the fragment. Adding
 * and removing items also change the router's tab list and renumber mTabIndex and the page model's
 * tabIndex on child fragments, so page indices keep matching bar positions.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLTabFragment;
import com.taobao.windmill.bundle.container.widget.WMLTabbarView;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.List;
import java.util.Map;

/**
 * TabBar 相关的 JSBridge 方法
 */

public class Tabbar extends ContainerBaseBridge {

  public static final String TAG = "Tabbar";

  /**
   * Applies text, background and selected colors to the tab bar view, and borderStyle to the
   * fragment's divider. Keys that are absent arrive as null and are passed through unchanged.
   */
  @JSBridgeMethod(uiThread = true)
  public void setTabBarStyle(Map<String, Object> args, JSInvokeContext context) {
    if (!(context.getContext() instanceof IWMLContext)) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
      return;
    }
    // Only a non-empty map is required, not any particular key, so {"color": "#000"} alone passes
    // and the other three values are null.
    if (args == null|| args.isEmpty()) {
      callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数");
      return;
    }
    // Each value is cast to String, so callers must send strings for these keys.
    String color = (String)args.get("color");
    String backgroundColor = (String)args.get("backgroundColor");
    String selectedColor = (String)args.get("selectedColor");
    String borderStyle = (String)args.get("borderStyle");

    IWMLContext runtimeContext = (IWMLContext) context.getContext();
    // The check runs on the fragment shown now, so a call from a page without a tab bar gets the
    // invalid-operation error and nothing changes.
    if (runtimeContext.getRouter() != null && runtimeContext.getRouter().getCurrentFragment() instanceof WMLTabFragment) {
      Fragment fragment = runtimeContext.getRouter().getCurrentFragment();
      WMLTabFragment wmlTabFragment = (WMLTabFragment) fragment;
      WMLTabbarView tabbarView = wmlTabFragment.getTabBar();
      tabbarView.updateStyle(color, backgroundColor, selectedColor);
      wmlTabFragment.setDividerColor(borderStyle);
      context.success(null);
    }else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
    }
  }

  /**
   * Replaces the text and the two icon paths of one existing tab item, found by its zero-based
   * index.
   */
  @JSBridgeMethod(uiThread = true)
  public void setTabBarItem(Map<String, Object> args, JSInvokeContext context) {
    if (!(context.getContext() instanceof IWMLContext)) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
      return;
    }
    // Unlike the badge and dot methods, this one rejects a missing "index" key up front with a
    // parameter error instead of failing in the parse.
    if (args == null|| args.isEmpty() || !args.containsKey("index")) {
      callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数");
      return;
    }
    int index;
    try {
      // Going through toString lets both the number 2 and the string "2" parse to 2, but a Double
      // such as 2.0 becomes "2.0" and fails with the "must be a number" error.
      index = Integer.parseInt(args.get("index").toString());
    }catch (Exception e) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index必须为数字");
      return;
    }
    // Zero is accepted, so the first tab can be edited here.
    if (index < 0) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index<0 error");
      return;
    }
    String text = (String)args.get("text");
    String iconPath = (String)args.get("iconPath");
    String selectedIconPath = (String)args.get("selectedIconPath");

    IWMLContext runtimeContext = (IWMLContext) context.getContext();
    if (runtimeContext.getRouter() != null && runtimeContext.getRouter().getCurrentFragment() instanceof WMLTabFragment) {
      Fragment fragment = runtimeContext.getRouter().getCurrentFragment();
      WMLTabFragment wmlTabFragment = (WMLTabFragment) fragment;
      WMLTabbarView tabbarView = wmlTabFragment.getTabBar();
      // If getTabBar or getItemByIndex gives null, control falls through to the same no-tabBar
      // error that a wrong page produces.
      if(tabbarView != null){
        WMLAppManifest.TabItemModel tabItemModel =  tabbarView.getItemByIndex(index);
        if(tabItemModel != null){
          // The model held by the view is changed in place and then handed back to the view at the
          // same index.
          tabItemModel.update(text, iconPath, selectedIconPath);
          tabbarView.updateItem(index, tabItemModel);
          context.success(null);
          return;
        }
      }
    }
    callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
  }

  /**
   * Clears a tab's badge by setting its message count to zero, not by removing any view.
   */
  @JSBridgeMethod(uiThread = true)
  public void removeTabBarBadge(Map<String, Object> args, JSInvokeContext context) {
    if (!(context.getContext() instanceof IWMLContext)) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
      return;
    }
    if (args == null|| args.isEmpty()) {
      callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数");
      return;
    }
    int index;
    try {
      // With no "index" key, get returns null and toString throws inside the try, so the caller
      // gets the "index must be a number" error.
      index = Integer.parseInt(args.get("index").toString());
    }catch (Exception e) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index必须为数字");
      return;
    }
    if (index < 0) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index<0 error");
      return;
    }
    IWMLContext runtimeContext = (IWMLContext) context.getContext();
    if (runtimeContext.getRouter() != null && runtimeContext.getRouter().getCurrentFragment() instanceof WMLTabFragment) {
      Fragment fragment = runtimeContext.getRouter().getCurrentFragment();
      WMLTabFragment wmlTabFragment = (WMLTabFragment) fragment;
      WMLTabbarView tabbarView = wmlTabFragment.getTabBar();
      if(tabbarView != null){
        // A count of 0 is how this class expresses "no badge"; setTabBarBadge writes counts
        // through the same call.
        tabbarView.setMessageCount(index,0);
        context.success(null);
        return;
      }
    }
    callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
  }

  /**
   * Turns the red dot off for the tab at index, the counterpart of showTabBarRedDot, which passes
   * true.
   */
  @JSBridgeMethod(uiThread = true)
  public void hideTabBarRedDot(Map<String, Object> args, JSInvokeContext context) {
    if (!(context.getContext() instanceof IWMLContext)) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
      return;
    }
    if (args == null|| args.isEmpty()) {
      callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数");
      return;
    }
    int index;
    try {
      index = Integer.parseInt(args.get("index").toString());
    }catch (Exception e) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index必须为数字");
      return;
    }
    if (index < 0) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index<0 error");
      return;
    }
    IWMLContext runtimeContext = (IWMLContext) context.getContext();
    if (runtimeContext.getRouter() != null && runtimeContext.getRouter().getCurrentFragment() instanceof WMLTabFragment) {
      Fragment fragment = runtimeContext.getRouter().getCurrentFragment();
      WMLTabFragment wmlTabFragment = (WMLTabFragment) fragment;
      WMLTabbarView tabbarView = wmlTabFragment.getTabBar();
      if(tabbarView != null){
        tabbarView.setMessageDot(index, false);
        context.success(null);
        return;
      }
    }
    callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
  }

  /**
   * Sets a numeric badge on a tab. The badge value comes from the "text" key and must parse as a
   * whole number.
   */
  @JSBridgeMethod(uiThread = true)
  public void setTabBarBadge(Map<String, Object> args, JSInvokeContext context) {
    if (!(context.getContext() instanceof IWMLContext)) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
      return;
    }
    if (args == null|| args.isEmpty()) {
      callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数");
      return;
    }
    int index;
    try {
      index = Integer.parseInt(args.get("index").toString());
    }catch (Exception e) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index必须为数字");
      return;
    }
    if (index < 0) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index<0 error");
      return;
    }

    // The text must be an integer string: "5" gives 5, while "new" or a missing key (parseInt of
    // null) gives the "text must be a number" error.
    String text = (String)args.get("text");
    int numb;
    try {
      numb = Integer.parseInt(text);
    }catch (Exception e) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "text只能为数字");
      return;
    }

    IWMLContext runtimeContext = (IWMLContext) context.getContext();
    if (runtimeContext.getRouter() != null && runtimeContext.getRouter().getCurrentFragment() instanceof WMLTabFragment) {
      Fragment fragment = runtimeContext.getRouter().getCurrentFragment();
      WMLTabFragment wmlTabFragment = (WMLTabFragment) fragment;
      WMLTabbarView tabbarView = wmlTabFragment.getTabBar();
      if(tabbarView != null){
        // Only index is range-checked, so any parsed integer, including a negative one, goes to
        // setMessageCount as is.
        tabbarView.setMessageCount(index, numb);
        context.success(null);
        return;
      }
    }
    callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
  }

  /**
   * Inserts a new tab item at a position, linked either to a manifest page or to an event. Most
   * failures here go through context.failed with a JSON "message" rather than callError.
   */
  @JSBridgeMethod(uiThread = true)
  public void addTabBarItem(Map<String, Object> args, JSInvokeContext context) {
    if (!(context.getContext() instanceof IWMLContext)) {
      JSONObject result = new JSONObject();
      result.put("message", "该方法在小程序外调用无效");
      context.failed(result);
      return;
    }
    // Tab-bar existence and capacity are checked before the arguments, so a full bar is refused
    // even when the arguments are also bad.
    if(!((IWMLContext) context.getContext()).getRouter().hasTabBar()){
      JSONObject result = new JSONObject();
      result.put("message", "调用失败，页面不存在TabBar");
      context.failed(result);
      return;
    }
    // A count above 4 is refused, so a bar can grow to at most five tabs: adding to 4 tabs gives
    // 5, and a 5th addition is rejected.
    if(((IWMLContext) context.getContext()).getRouter().getTabCount() > 4){
      JSONObject result = new JSONObject();
      result.put("message", "添加失败，当前Tab已经达到最大数。");
      context.failed(result);
      return;
    }

    if (args == null|| args.isEmpty()) {
      callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "参数错误");
      return;
    }
    int index;
    if(args.containsKey("index")){
      try {
        index = Integer.parseInt(args.get("index").toString());
      }catch (Exception e) {
        JSONObject result = new JSONObject();
        result.put("message", "参数错误：index");
        context.failed(Status.PARAM_ERR, result);
        return;
      }
      // Index 0 is refused, so a new tab can never go in front of the first one. An index past the
      // end is clamped to the count: with 3 tabs, index 9 becomes 3 and the item is appended.
      if(index <= 0 ) {
        JSONObject result = new JSONObject();
        result.put("message", "参数错误：index");
        context.failed(Status.PARAM_ERR, result);
        return;
      }

      if(index > ((IWMLContext) context.getContext()).getRouter().getTabCount()){
        index = ((IWMLContext) context.getContext()).getRouter().getTabCount();
      }
    }else {
      // Without an index the item goes after the last tab.
      index = ((IWMLContext) context.getContext()).getRouter().getTabCount() ;
    }

    String pageName = (String)args.get("pageName");
    String event = (String) args.get("event");
    // At least one of pageName or event must be present; both may be given, and then pageName
    // decides the page lookup below.
    if(TextUtils.isEmpty(pageName) && TextUtils.isEmpty(event)){
      JSONObject result = new JSONObject();
      result.put("message", "参数错误：pageName 或 event");
      context.failed(Status.PARAM_ERR, result);
      return;
    }

    String text = (String)args.get("text");
    if(TextUtils.isEmpty(text)){
      JSONObject result = new JSONObject();
      result.put("message", "参数错误：text");
      context.failed(Status.PARAM_ERR, result);
      return;
    }

    // iconPath is preferred and "icon" is read only when it is empty; selectedIconPath and
    // "activeIcon" work the same way below.
    String icon = (String)args.get("iconPath");
    if(TextUtils.isEmpty(icon)){
      icon = (String)args.get("icon");
    }
    if(TextUtils.isEmpty(icon)){
      JSONObject result = new JSONObject();
      result.put("message", "参数错误：icon or iconPath");
      context.failed(Status.PARAM_ERR, result);
      return;
    }
    String icon_activeIcon = (String)args.get("selectedIconPath");
    if(TextUtils.isEmpty(icon_activeIcon)){
      icon_activeIcon = (String)args.get("activeIcon");
    }
    if(TextUtils.isEmpty(icon_activeIcon)){
      JSONObject result = new JSONObject();
      result.put("message", "参数错误：activeIcon or selectedIconPath");
      context.failed(Status.PARAM_ERR, result);
      return;
    }

    IWMLContext runtimeContext = (IWMLContext) context.getContext();
    if (runtimeContext.getRouter() != null && runtimeContext.getRouter().getCurrentFragment() instanceof WMLTabFragment) {
      Fragment fragment = runtimeContext.getRouter().getCurrentFragment();
      WMLTabFragment wmlTabFragment = (WMLTabFragment) fragment;
      WMLTabbarView tabbarView = wmlTabFragment.getTabBar();
      if(tabbarView != null){
        // Copies the checked arguments into a config item model that the manifest tab item below
        // wraps.
        AppConfigModel.TabBarItemModel itemModel = new AppConfigModel.TabBarItemModel();
        itemModel.name = text;
        itemModel.activeIcon = icon_activeIcon;
        itemModel.icon = icon;
        itemModel.pagePath = pageName;
        itemModel.pageEvent = event;

        WMLAppManifest.TabItemModel item;
        // With a pageName, the filtered name must resolve to a manifest page, whose type, name and
        // url go into the tab item. An event-only item gets nulls for these three.
        if(!TextUtils.isEmpty(pageName)){
          WMLAppManifest.PageModel pageModel = runtimeContext.getManifest().findPageByPageName(WMLAppManifest.pageNameFilter(pageName));
          if(pageModel == null){
            JSONObject result = new JSONObject();
            result.put("message", "创建页面失败，请检查pageName是否正确");
            context.failed(Status.PARAM_ERR, result);
            return;
          }

          item = new WMLAppManifest.TabItemModel(pageModel.type, pageModel.pageName, pageModel.url, itemModel);
        }else{
          item = new WMLAppManifest.TabItemModel(null, null, null, itemModel);
        }

        // The view gets the item first, then the router records a tab at the same index. Child
        // fragments are then renumbered so their stored indices match the shifted positions.
        tabbarView.addItem(index, item);
        runtimeContext.getRouter().addTabAt(index);
        // Shift the tab index of pages that sit at or after the inserted tab
        FragmentManager fragmentManager = wmlTabFragment.getChildFragmentManager();
        if(fragmentManager!= null){
          List<Fragment> fragments = fragmentManager.getFragments();
          if(fragments != null && !fragments.isEmpty()){
            for(Fragment fm : fragments){
              if(fm instanceof WMLBaseFragment){
                WMLBaseFragment f = ((WMLBaseFragment)fm);
                // Pages at or after the insert point move up by one. Inserting at 1 into tabs 0,
                // 1, 2 turns 1 into 2 and 2 into 3 and leaves 0 alone. mTabIndex and the page
                // model's tabIndex are raised together.
                if( f.mTabIndex >= index){
                  ((WMLBaseFragment)fm).mTabIndex++;
                  f.getPageModel().tabIndex++;
                }
              }
            }
          }
        }
        context.success(null);
        return;
      }
    }
    JSONObject result = new JSONObject();
    result.put("message", "该方法需要在有tabBar的页面调用");
    context.failed(result);
  }

  /**
   * Removes one tab item by index, or the last one when no index is given. The router removes the
   * tab first and the view follows.
   */
  @JSBridgeMethod(uiThread = true)
  public void removeTabBarItem(Map<String, Object> args, JSInvokeContext context) {

    if (!(context.getContext() instanceof IWMLContext)) {
      JSONObject result = new JSONObject();
      result.put("message", "该方法在小程序外调用无效");
      context.failed(result);
      return;
    }
    if(!((IWMLContext) context.getContext()).getRouter().hasTabBar()){
      JSONObject result = new JSONObject();
      result.put("message", "调用失败，页面不存在TabBar");
      context.failed(result);
      return;
    }

    if (args == null|| args.isEmpty()) {
      JSONObject result = new JSONObject();
      result.put("message", "参数错误");
      context.failed(Status.PARAM_ERR, result);
      return;
    }
    int index;
    if(args.containsKey("index")){
      try {
        index = Integer.parseInt(args.get("index").toString());
      }catch (Exception e) {
        JSONObject result = new JSONObject();
        result.put("message", "参数错误：index");
        context.failed(Status.PARAM_ERR, result);
        return;
      }
      // Index 0 is refused, so the first tab cannot be removed. A larger index is clamped to the
      // last position: with 4 tabs, index 10 becomes 3.
      if(index <= 0 ) {
        JSONObject result = new JSONObject();
        result.put("message", "参数错误：index");
        context.failed(Status.PARAM_ERR, result);
        return;
      }

      if(index > ((IWMLContext) context.getContext()).getRouter().getTabCount() -1){
        index = ((IWMLContext) context.getContext()).getRouter().getTabCount() -1;
      }
    }else {
      index = ((IWMLContext) context.getContext()).getRouter().getTabCount() -1;
    }
    // This check runs after the index is worked out, so a bar with one tab is always refused,
    // whatever index was sent.
    if(((IWMLContext) context.getContext()).getRouter().getTabCount() == 1){
      JSONObject result = new JSONObject();
      result.put("message", "参数错误：index");
      context.failed(Status.PARAM_ERR, result);
      return;
    }

    IWMLContext runtimeContext = (IWMLContext) context.getContext();
    if (runtimeContext.getRouter() != null && runtimeContext.getRouter().getCurrentFragment() instanceof WMLTabFragment) {
      Fragment fragment = runtimeContext.getRouter().getCurrentFragment();
      WMLTabFragment wmlTabFragment = (WMLTabFragment) fragment;
      WMLTabbarView tabbarView = wmlTabFragment.getTabBar();

      // The tab selected now can never be removed; the caller must switch tabs first.
      if(tabbarView != null && tabbarView.getCurrentIndex() == index){
        JSONObject result = new JSONObject();
        result.put("message", "不可删除当前选中的Tab");
        context.failed(result);
        return;
      }
      if(tabbarView != null){
        // The view item is removed only when the router reports success. Otherwise the caller gets
        // Status.FAILED and the bar stays as it was.
        if(runtimeContext.getRouter().removeTabAt(index)){
          tabbarView.removeItem(index);
          // Shift the tab index of pages that sit after the removed tab
          FragmentManager fragmentManager = wmlTabFragment.getChildFragmentManager();
          if(fragmentManager != null){
            List<Fragment> fragments = fragmentManager.getFragments();
            if(fragments != null){
              for(Fragment fm : fragments){
                // Only pages strictly after the removed index move down by one. Removing 1 from
                // tabs 0 to 3 turns 2 into 1 and 3 into 2, while the page at 1 keeps its value.
                if(fm instanceof WMLBaseFragment && ((WMLBaseFragment)fm).mTabIndex > index){
                  ((WMLBaseFragment)fm).mTabIndex--;
                  ((WMLBaseFragment)fm).getPageModel().tabIndex--;
                }
              }
            }
          }
          context.success(null);
        }else {
          context.failed(Status.FAILED);
        }
        return;
      }
    }
    JSONObject result = new JSONObject();
    result.put("message", "该方法需要在有tabBar的页面调用");
    context.failed(result);
  }

  /**
   * Shows the tab bar, animated only when "animation" reads as the string "true", so a boolean
   * true also works through toString.
   */
  @JSBridgeMethod(uiThread = true)
  public void show(Map<String, Object> args, JSInvokeContext context) {
    if (!(context.getContext() instanceof IWMLContext)) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
      return;
    }

    IWMLContext runtimeContext = (IWMLContext) context.getContext();
    String animType = args.containsKey("animationType") ?
        args.get("animationType").toString() : null;
    String animation = args.containsKey("animation")?
        args.get("animation").toString() : null;

    if (runtimeContext.getRouter() != null && runtimeContext.getRouter().getCurrentFragment() instanceof WMLTabFragment) {
      Fragment fragment = runtimeContext.getRouter().getCurrentFragment();
      WMLTabFragment wmlTabFragment = (WMLTabFragment) fragment;
      // With animation on, "alpha" maps to ALPHA, "translate" to TRANS and any other or missing
      // type to OTHER. With animation off or absent, NULL is passed.
      if("true".equals(animation)){
        if("alpha".equals(animType)){
          wmlTabFragment.showTabBar(WMLTabFragment.TabBarAnimType.ALPHA);
        }else if("translate".equals(animType)){
          wmlTabFragment.showTabBar(WMLTabFragment.TabBarAnimType.TRANS);
        }else{
          wmlTabFragment.showTabBar(WMLTabFragment.TabBarAnimType.OTHER);
        }
      }else{
        wmlTabFragment.showTabBar(WMLTabFragment.TabBarAnimType.NULL);
      }
      context.success(null);
    }else{
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
    }
  }

  /**
   * Hides the tab bar with the same animation choice that show uses, key for key.
   */
  @JSBridgeMethod(uiThread = true)
  public void hide(Map<String, Object> args, JSInvokeContext context) {
    if (!(context.getContext() instanceof IWMLContext)) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
      return;
    }

    IWMLContext runtimeContext = (IWMLContext) context.getContext();
    String animType = args.containsKey("animationType") ?
        args.get("animationType").toString() : null;
    String animation = args.containsKey("animation")?
        args.get("animation").toString() : null;
    if (runtimeContext.getRouter() != null && runtimeContext.getRouter().getCurrentFragment() instanceof WMLTabFragment) {
      Fragment fragment = runtimeContext.getRouter().getCurrentFragment();
      WMLTabFragment wmlTabFragment = (WMLTabFragment) fragment;
      if("true".equals(animation)){
        if("alpha".equals(animType)){
          wmlTabFragment.hideTabBar(WMLTabFragment.TabBarAnimType.ALPHA);
        }else if("translate".equals(animType)){
          wmlTabFragment.hideTabBar(WMLTabFragment.TabBarAnimType.TRANS);
        }else{
          wmlTabFragment.hideTabBar(WMLTabFragment.TabBarAnimType.OTHER);
        }
      }else{
        wmlTabFragment.hideTabBar(WMLTabFragment.TabBarAnimType.NULL);
      }
      context.success(null);
    }else{
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
    }
  }

  /**
   * Turns the red dot on for the tab at index. Argument handling matches hideTabBarRedDot,
   * including the "must be a number" error for a missing index.
   */
  @JSBridgeMethod(uiThread = true)
  public void showTabBarRedDot(Map<String, Object> args, JSInvokeContext context) {
    if (!(context.getContext() instanceof IWMLContext)) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
      return;
    }
    if (args == null|| args.isEmpty()) {
      callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数");
      return;
    }
    int index;
    try {
      index = Integer.parseInt(args.get("index").toString());
    }catch (Exception e) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index必须为数字");
      return;
    }
    if (index < 0) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index<0 error");
      return;
    }
    IWMLContext runtimeContext = (IWMLContext) context.getContext();
    if (runtimeContext.getRouter() != null && runtimeContext.getRouter().getCurrentFragment() instanceof WMLTabFragment) {
      Fragment fragment = runtimeContext.getRouter().getCurrentFragment();
      WMLTabFragment wmlTabFragment = (WMLTabFragment) fragment;
      WMLTabbarView tabbarView = wmlTabFragment.getTabBar();
      if(tabbarView != null){
        tabbarView.setMessageDot(index, true);
        context.success(null);
        return;
      }
    }
    callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
  }
}
