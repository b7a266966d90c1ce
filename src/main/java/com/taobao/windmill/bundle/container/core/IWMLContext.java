/*
 * Full contract for a running mini app's context in the container core. It exposes the launcher,
 * file loader, runtime instance, manifest, router and current nav bar. It keeps the action sheet,
 * menu, drawer data and share info by id, and offers memory and local key-value storage. It also
 * tracks performance through per-tag trackers, the init time, a trace id and a timing logger, plus
 * lifecycle flags such as app validity, recent init, first render success and progress hiding.
 */
package com.taobao.windmill.bundle.container.core;

import lib.windmill.core.env.bundle.launcher.AppLauncher;
import lib.windmill.core.env.bundle.file.FileLoader;
import core.windmill.bundle.container.router.nav.Router;
import lib.windmill.core.timing.TimingLogger;
import lib.windmill.core.bridge.PerformanceTracker;

import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.rt.runtime.AppInstance;

import java.util.Map;

public interface IWMLContext {

    Map<String, Object> getActionSheet();

    void setActionSheet(Map<String, Object> actionSheet);

    String getAppId();

    AppInfoModel getAppInfo();

    AppCodeModel getAppCode();

    AppLauncher getAppLauncher();

    PerformanceTracker addPerLog(String tag);

    INavBarBridge getCurrentNavBar();

    void setNavigationBarMenu(Map<String, Object> menu);

    Map<String, Object> getDrawerInfo();

    void setDrawerInfo(Map<String, Object> data);

    Router getRouter();

    AppInstance getRuntimeInstance();

    String buildBundleUrl(String bunleUrl, boolean foribeOnline);

    WMLAppManifest getManifest();

    long getAppPerfInitTime();

    String getTraceId();

    void setAppValid(boolean appValid);

    int getBackStackCount();

    TimingLogger getTimingLogger();

    Object getMemoryStorage(String key);

    void putMemoryStorage(String key, Object object);

    Object getLocalStorage(String key);

    void putLocalStorage(String key, Object object);

    void addShareInfo(String id, ShareInfoModel shareInfo);

    ShareInfoModel findShareInfo(String id);

    String getFirstPageCode();

    String getDataPrefetchUrl();

    boolean isAppJsJobFinish();

    FileLoader getFileLoader();

    void onRenderSuccess();

    boolean isRecentlyInit();

    void setRecentlyInit(boolean recentlyInit);

    void hideProgress();
}
