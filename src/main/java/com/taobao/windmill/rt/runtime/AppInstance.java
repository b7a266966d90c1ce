package com.taobao.windmill.rt.runtime;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.windmill.bridge.WMLAPIValidateProcessor;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.app.IDummyInstance;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.util.PerformanceAnalysis;
import com.taobao.windmill.rt.worker.AppWorker;

import bridge.WorkerMessage;
import event.EventMessage;

/**
 * windmill application runtime instance
 */
public interface AppInstance {

  /**
   * Application lifecycle proxy
   */
  interface AppLifecycleProxy {
    /**
     * App-level lifecycle hooks; params is passed through untyped, so each implementor must cast
     * it to what its caller sends.
     */
    void onAppLaunch(Object params);

    void onAppShow(Object params);

    void onAppHide(Object params);

    void onAppPageNotFound(Object params);

    void onAppError(Object params);

    /**
     * Page-level hooks are keyed by pageId, the same id used by getPageRenderer and closePage.
     */
    void onPageShow(String pageId, Object params);

    void onPageHide(String pageId,Object params);

    void onPageLoad(String pageId,Object params);

    void onPageReady(String pageId,Object params);

    void onPageUnload(String pageId,Object params);
    void onPagePullDownRefresh(String pageId, Object params);
  }

  /**
   * Application activity lifecycle proxy
   */
  interface ActivityLifecycleProxy{

    /**
     * Mirrors the host activity lifecycle so the runtime can forward each phase to its workers and
     * renderers.
     */
    void onActivityCreate();

    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();

    /**
     * Same arguments as the Android activity result callback, forwarded unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
  }

  /**
   * Kind of local resource asked for in fetchLocal; constant names are lower case, so name() and
   * toString() give these exact spellings.
   */
  enum WMLocalResType {
    image,
    json,
    jsonp,
    text,
    iconFont;
  }

  public static interface WMLFetchListener {

    /**
     * Returns the resource content for a local URL, or whatever the implementor yields when it has
     * none.
     */
    public String fetchLocal(String localURL, WMLocalResType resType);
  }

  /**
   * callback of startApplication method
   */
  interface LaunchCallback {
    /**
     * Exactly one of onCompleted or onFailed is expected per start request.
     */
    void onCompleted();

    void onFailed(String errorCode, String errorMessage);
  }

  /**
   * send event message by specified channel name
   * @param type channel name
   * @param event message body
   */
  void sendEvent(String type, EventMessage event);

  /**
   * send global event message
   */
  void sendGlobalEvent(EventMessage event);

  /**
   * get dummy sdk instance
   */
  IDummyInstance getDummySDKInstance();

  /**
   * notify page's active state
   * @param id page id
   * @param isActive active
   */
  void setPageActive(String id,boolean isActive);

  /**
   * action#0 register appropriate modules ahead
   */
  void registerAvailableModules();

  /**
   * Registers extra module name mappings, kept separate from registerAvailableModules.
   */
  void registerExtraModulesMapping();

  /**
   * action#1 start the application
   * @param appId to start
   * @param mallPath current appId mall path
   */
  void startApplication(String appId, String mallPath, LaunchCallback callback);

  /**
   * sub-app action#0
   * @param appId  master appId
   * @param pluginAppId plugin appId to start
   * @param pageUrl page url of plugin sub-app to start
   */
  void startPluginContext(String appId, String pluginAppId, String pageUrl, LaunchCallback callback);

  /**
   * action#2 init module api injection
   * @param appId cur appId
   * @param appType appType
   */
  void initModuleApi(String appId, String appType);

  /**
   * action#3 init Dsl worker
   * @param appId cur appId
   * @param dslSource init worker source url
   */
  void initDSLWorker(String appId, String dslSource);

  /**
   * init common worker
   * @param appId cur appId
   * @param commonWorkerUrl common bundle url
   */
  void initCommonWorker(String appId, String commonWorkerUrl);

  /**
   * page renderer generator
   * @param context android context
   * @param pageObject page metadata
   */
  AppRenderer createRenderer(Context context, WMLPageObject pageObject);

  /**
   * register an page renderer
   * @param pageObject page metadata
   * @param renderer concrete page renderer
   */
  void createPage(WMLPageObject pageObject,AppRenderer renderer);

  /**
   * close specified page renderer
   */
  void closePage(String pageId);

  /**
   * get current appId
   * @return appId
   */
  String getCurrentAppId();

  /**
   * Listener for worker state changes.
   */
  void setWorkerStateListener(AppWorker.WorkerStateListener listener);

  /**
   * get current context
   * @return context
   */
  Context getContext();

  /**
   * get a page renderer
   * @param id page id
   * @return page renderer
   */
  AppRenderer getPageRenderer(String id);

  /**
   * Proxy that receives app and page lifecycle events.
   */
  AppLifecycleProxy getAppLifecycleProxy();

  ActivityLifecycleProxy getActivityLifecycleProxy();

  /**
   * Processor used to validate bridge API calls; getValidateProcessor returns the last one
   * registered.
   */
  void registerValidateProcessor(WMLAPIValidateProcessor processor);

  WMLAPIValidateProcessor getValidateProcessor();

  /**
   * commit bridge api invocation track info
   * @param apiName method name in bridge
   * @param phase current init phase
   * @param status indicate if current failed or success
   * @param failedCode failed error code to explain the error
   */
   void commitBridgeInvokeUT(@NonNull String apiName, @NonNull String phase, @Nullable Status status, @Nullable String failedCode);

  /**
   * receive postMessage
   * @param message postMessage meta data
   */
  void handlePostMessage(String message);

  /**
   * handle notification from worker
   * @param message notification data
   */
  void handleWorkerNotification(WorkerMessage message);

  /**
   * Identifier of this runtime instance.
   */
  String getInstanceId();

  /**
   * called when the app instance is created
   */
  public void onAppInstanceCreate(Context proxy);

  /**
   * destroy instance and recycle resources
   */
  public void terminate();

  /**
   * register page performance UT
   */
  public void registerPagePerformanceUT(PerformanceAnalysis record);

  /**
   * Routes a bridge API call by name; source and params are raw strings and the result type
   * depends on the API.
   */
  public Object dispatchInvokeBridge(String apiName, String source, String params);

  /**
   * Fetcher consulted for local resources, see WMLFetchListener.
   */
  void setFetchListener(WMLFetchListener fetcher);

  WMLFetchListener getFetchListener();

}
