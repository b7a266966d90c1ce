/*
 * Gives H5 pages control of the native navigation bar over the WindVane JS bridge. execute matches
 * the action name and hands the params JSON to one handler. Most handlers act on the LazToolbar
 * held by the LazadaNavigationBarMgt singleton, or on its search view. Each handler parses params
 * with fastjson, and any exception, such as null params, malformed JSON or a null toolbar where it
 * is used, ends in callback.error(). The handler set by addActionBarEvent stays on the singleton
 * until removeActionBarEvent replaces it with null, and its callback is kept alive so each later
 * bar event reaches the page.
 */
package com.zalnotra.android.weex.web;

import android.graphics.Color;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.base.LazToolbar;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.android.weex.LazadaNavigationBarMgt;
import com.zalnotra.android.weex.LazadaNavigationHandler;
import com.zalnotra.android.weex.constant.NavUtil;
import com.zalnotra.android.weex.navigationbar.NavigationBarInteractionMgr;
import com.zalnotra.android.weex.ui.SearchViewContainer;

import java.util.Map;

public class LazadaNavigatorbarWVPlugin extends WVApiPlugin {
  private static final String TAG = "windvane.navigation";
  // Nav相关
  private final static String ACION_SET_MENU = "setMenu";
  private final static String ACION_SET_TITLE = "setTitle";
  private final static String ACION_SET_LEFT_ITEM = "setLeftItem";
  private final static String ACION_SET_RIGHT_ITEM = "setRightItem";
  private final static String ACION_APPEND_MENU = "appendMenu";

  private final static String ACION_HAS_MENU = "hasMenu";
  private final static String ACION_SET_STYLE = "setStyle";
  private final static String ACION_ADD_ACTION_BAR_EVENT = "addActionBarEvent";/* 增加返回或菜单点击事件 */
  private final static String ACION_REMOVE_ACTION_BAR_EVENT = "removeActionBarEvent";/* 删除返回或菜单点击事件 */
  /**
   * Boolean key in the addActionBarEvent params; when true, the registered handler reports that it
   * intercepts the physical back key.
   */
  private static final String KEY_PAHYSICAL_BACK = "physical";
  private static final String ACTION_SET_NAVI_BAR_HIDDEN = "setNaviBarHidden";
  private static final String ACTION_SEARCH_VIEW = "setSearchBar";

  /**
   * The toolbar is fetched once per call and passed to the matching handler. Every known action
   * returns true, even when its handler reports an error; any other action returns false without
   * touching the callback.
   */
  @Override public boolean execute(final String action, String params, WVCallBackContext callback) {
    LazToolbar toolbar = LazadaNavigationBarMgt.getInstance().getToolbar();

    if (ACION_SET_MENU.equals(action)) {
      setMenu(toolbar, params, callback);
      return true;
    } else if (ACION_SET_TITLE.equals(action)) {
      setTitle(toolbar, params, callback);
      return true;
    } else if (ACION_SET_LEFT_ITEM.equals(action)) {
      setLeftItem(toolbar, params, callback);
      return true;
    } else if (ACION_SET_RIGHT_ITEM.equals(action)) {
      setRightItem(toolbar, params, callback);
      return true;
    } else if (ACION_APPEND_MENU.equals(action)) {
      appendMenu(toolbar, params, callback);
      return true;
    } else if (ACION_ADD_ACTION_BAR_EVENT.equals(action)) {
      addActionBarEvent(callback, params);
      return true;
    } else if (ACION_REMOVE_ACTION_BAR_EVENT.equals(action)) {
      removeActionBarEvent(callback);
      return true;

    } else if (ACION_HAS_MENU.equals(action)) {
      hasMenu(toolbar, params, callback);
      return true;
    } else if (TextUtils.equals(ACION_SET_STYLE, action)) {
      setStyle(toolbar, params, callback);
      return true;
    } else if (ACTION_SEARCH_VIEW.equals(action)) {
      setSearchView(toolbar, params, callback);
      return true;
    }else if (ACTION_SET_NAVI_BAR_HIDDEN.equals(action)) {
      setNaviBarHidden(toolbar, params, callback);
      return true;
    }
    return false;
  }

  /***
   * 判断是否有菜单
   * params:{show:true/false}
   *
   * @param params
   * @param callback
   */
  public void hasMenu(LazToolbar toolbar, String params, final WVCallBackContext callback) {
    try {
      JSONObject json = JSON.parseObject(params);
      // Only the string "true" counts; a JSON boolean true also reads as "true" through getString,
      // while "1" or a missing key counts as false.
      boolean show = TextUtils.equals(json.getString("show"), "true") ? true : false;
      // Menu菜单使用-1表示显示所有， 使用toolbar控制
      if (show) {
        // Showing lifts the limit so the toolbar may show every menu item; hiding caps the visible
        // count at 2 rather than removing all items.
        toolbar.showMaxCount(-1);
      } else {
        toolbar.showMaxCount(2);
      }
      callback.success();
    } catch (Throwable e) {
      callback.error();
    }
  }

  public void setNaviBarHidden(LazToolbar toolbar,String params,WVCallBackContext callback){
    try {
      JSONObject json = JSONObject.parseObject(params);
      String hidden = json.getString("hidden");
      // A null toolbar is skipped but still answered with success. Only "1" or "true" hide the
      // bar; any other value, including a missing key, makes it visible again.
      if (toolbar != null) {
        if(TextUtils.equals("1",hidden) || TextUtils.equals("true",hidden)) {
          // GONE also gives up the bar's layout space, unlike the INVISIBLE used by setMenu.
          toolbar.setVisibility(View.GONE);
        }else {
          toolbar.setVisibility(View.VISIBLE);
        }
      }
      // The payload is a fixed JSON string that marks success.
      callback.success("{\"result\": \"HY_SUCCESS\"}");
    } catch (Throwable e) {
      callback.error();
    }
  }

  public void setSearchView(LazToolbar toolbar,String params,WVCallBackContext callback){
    try {
      // Without a search view from the singleton the call fails at once and no params are parsed.
      SearchViewContainer mSearchView = LazadaNavigationBarMgt.getInstance().getSearchView();
      if (mSearchView == null) {
        callback.error();
        return;
      }
      JSONObject json = JSONObject.parseObject(params);
      String iconColor = json.getString("iconColor");
      String titleColor = json.getString("titleColor");
      String color = json.getString("bgColor");
      String title = json.getString("title");
      String hidden = json.getString("hidden");
      // Each setter gets the raw string, which is null when its key is absent.
      mSearchView.setIconColor(iconColor);
      mSearchView.setTitleColor(titleColor);
      mSearchView.setBackground(color);
      mSearchView.setTitle(title);
      mSearchView.restoreTextSize();
      // The callback is handed to the search view, so the search view can answer the page after
      // this call returns.
      mSearchView.setWVCallBackContext(callback);
      // The view stays visible unless hidden is exactly "1"; unlike setNaviBarHidden, "true" does
      // not hide it here.
      mSearchView.setVisible(TextUtils.isEmpty(hidden) || !"1".equals(hidden));
      if (toolbar != null) {
        // Asks the toolbar to lay out again after the search view changed.
        toolbar.requestLayout();
      }
      // successAndKeepAlive leaves the callback usable for the search view that now holds it.
      callback.successAndKeepAlive("{\"result\": \"HY_SUCCESS\"}");
    } catch (Throwable e) {
      callback.error();
    }
  }

  /***
   * 设置标题文字的样式 title：标题字体颜色(color)、图标颜色(iconColor)
   *
   * @param params
   * @param callback
   */
  public void setStyle(LazToolbar toolbar, String params, WVCallBackContext callback) {
    try {
      if (toolbar == null) {
        callback.error();
        return;
      }
      JSONObject json = JSON.parseObject(params);
      String iconColor = json.getString("iconColor");
      if (!TextUtils.isEmpty(iconColor)) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". An unparseable value
        // throws and ends in callback.error(); a colour applied before that point stays applied.
        toolbar.updateNavigationColor(Color.parseColor(iconColor));
      }

      // The title colour is read from the key "color", not "titleColor" as in setSearchView.
      String titleColor = json.getString("color");
      if (!TextUtils.isEmpty(titleColor)) {
        toolbar.setTitleTextColor(Color.parseColor(titleColor));
      }
      callback.success();
    } catch (Throwable e) {
      callback.error();
    }
  }

  /**
   * 新增ActionBar 事件
   *
   * @param callback
   */
  private void addActionBarEvent(final WVCallBackContext callback, String params) {
    // A parse failure is only logged, so for null or non-JSON params the handler is still
    // registered, with interception off. A missing physical key also reads as false.
    boolean isInterceptPhysicalBack = false;
    try {
      JSONObject paramsJson = JSON.parseObject(params);
      isInterceptPhysicalBack = paramsJson.getBooleanValue(KEY_PAHYSICAL_BACK);
    } catch (Throwable e) {
      LLog.e(TAG, "parse json error", e);
    }
    try {
      // Copied into a final local so the anonymous handler can capture it.
      final boolean interceptPhysicalBack = isInterceptPhysicalBack;
      LazadaNavigationBarMgt.getInstance().setActionBarEvent(new LazadaNavigationHandler() {

        // Each event map is forwarded to the page as WVResult data. Entries with an empty key or a
        // null value are dropped, and a null map sends nothing.
        @Override public void handler(Map<String, Object> map) {
          if (map != null) {
            WVResult vr = new WVResult();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
              String key = entry.getKey();
              Object value = entry.getValue();
              if (!TextUtils.isEmpty(key) && value != null) {
                vr.addData(key, value);
              }
            }
            vr.setSuccess();
            // Kept alive so every later bar event reuses the same page callback.
            callback.successAndKeepAlive(vr.toJsonString());
          }
        }

        // Returns the physical flag as read when the handler was registered.
        @Override public boolean isInterceptPhysicalKey() {
          return interceptPhysicalBack;
        }
      });
    } catch (Throwable e) {
      callback.error();
    }
  }

  /**
   * 删除ActionBar 事件
   *
   * @param callback
   */
  private void removeActionBarEvent(final WVCallBackContext callback) {
    try {
      // Setting null drops the handler, and with it the page callback kept by addActionBarEvent.
      // On success nothing is sent back to the page.
      LazadaNavigationBarMgt.getInstance().setActionBarEvent(null);
    } catch (Throwable e) {
      callback.error();
    }
  }

  /***
   * 设置菜单是否显示
   *
   * @param params {show:true/false}
   * @param callback
   */
  private void setMenu(LazToolbar toolbar, String params, WVCallBackContext callback) {
    try {
      JSONObject json = JSON.parseObject(params);
      // A missing show key reads as false.
      boolean show = json.getBooleanValue("show");
      // Acts on the whole toolbar: show false makes it INVISIBLE, so it keeps its layout space.
      toolbar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

      callback.success();
    } catch (Throwable e) {
      callback.error();
    }
  }

  /***
   * 设置标题
   *
   * @param params
   * @param callback
   */
  private void setTitle(LazToolbar toolbar, String params, WVCallBackContext callback) {
    try {
      JSONObject dataJson = JSON.parseObject(params);
      // A missing title is passed on as null.
      String title = dataJson.getString("title");
      toolbar.setTitle(title);
      callback.success();
    } catch (Throwable e) {
      callback.error();
    }
  }

  /***
   * 设置Action Bar的左侧 目前左侧只支持图标
   *
   * @param params {"icon":"..."}
   * @param callback
   */
  private void setLeftItem(LazToolbar toolbar, String params, WVCallBackContext callback) {

    try {
      // Empty params skip every change and still report success.
      if (!TextUtils.isEmpty(params)) {
        JSONObject dataJson = JSON.parseObject(params);
        String icon = dataJson.getString("icon");
        if (TextUtils.isEmpty(icon)) {
          callback.error();
          return;
        }
        // The name is upper-cased to match the ENavIcon constant names, so "back" selects BACK. A
        // name with no matching constant makes valueOf throw, which ends in callback.error().
        LazToolbar.ENavIcon iconEnum = LazToolbar.ENavIcon.valueOf(icon.toLowerCase().toUpperCase());

        if (null != iconEnum) {
          toolbar.setCustomNavigationIcon(iconEnum);
        }
      }

      callback.success();
    } catch (Throwable e) {
      callback.error();
    }
  }

  /***
   * 设置ActionBar的右侧
   *
   * @param params
   * @param callback
   */
  private void setRightItem(LazToolbar toolbar, String params, final WVCallBackContext callback) {
    try {
      // appendMenu calls the same helper with the flag set to true instead of false.
      NavUtil.param2Item(toolbar, params, false);
      // Success is sent first. The same callback is then stored as the share callback in
      // NavigationBarInteractionMgr.
      callback.success();

      // 设置分享事件回调
      NavigationBarInteractionMgr.getInstance().setShareCallBack(callback);
    } catch (Throwable e) {
      callback.error();
    }
  }

  /***
   * 追加菜单项
   *
   * @param params
   * @param callback
   */
  private void appendMenu(LazToolbar toolbar, String params, WVCallBackContext callback) {
    try {
      // Uses the same helper as setRightItem with the flag set to true, and stores no share
      // callback.
      NavUtil.param2Item(toolbar, params, true);
      callback.success();
    } catch (Throwable e) {
      callback.error();
    }
  }
}
