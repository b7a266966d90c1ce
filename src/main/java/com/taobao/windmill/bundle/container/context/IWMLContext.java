/*
 * Read-only view of a running mini app: its id, info and code models, action sheet, menu and
 * drawer data as maps, a router for navigation, share info looked up by id, bundle URL resolution
 * by name, and dispatch of global events.
 */
package com.taobao.windmill.bundle.container.context;

import lib.windmill.core.module.event.GlobalEvent;

import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;

import java.util.Map;

public interface IWMLContext {

    Map<String, Object> getActionSheet();

    String getAppId();

    AppInfoModel getAppInfo();

    AppCodeModel getAppCode();

    Map<String, Object> getNavigationBarMenu();

    Map<String, Object> getDrawerInfo();

    IWMLRouter getRouter();

    ShareInfoModel getShareInfo(String id);

    String getBundleUrl(String bundleName);

    void sendGlobalEvent(GlobalEvent event);
}
