package com.taobao.windmill.bridge;

import java.util.Map;

/**
 * windmill bridge.
 *
 */
public interface IWMLBridge {

    /**
     * whether bridge is init.
     *
     * @return
     */
    boolean isBridgeInit();

    /**
     * can run application in output
     *
     * @return
     */
    boolean canRunCurrentApp(String type);

    /**
     * create an app context on js side.
     *
     * @param appId
     * @param namespace         app namespace
     * @param contextParameters parameters for create context
     * @param callback          a callback indicate status
     * @return new context id
     */
    int createAppContext(String appId, String namespace, Map<String, Object> contextParameters, ExecuteCallback callback);

    /**
     * destroy an context on js side.
     * @param appId
     * @param callback
     * @param contextId
     * @return
     */
    int destroyAppContext(String appId, ExecuteCallback callback, int contextId);

    /**
     * exec js on app, specific name page.
     *
     * @param appId    app id
     * @param pageName page name
     * @param js       javascript to eval
     * @param basePath
     * @param callback callback indicate status
     * @return exec code
     */
    int execJsOnApp(String appId, String pageName, String js, String basePath, ExecuteCallback callback);

    /**
     * eval javascript synchronize
     *
     * @param appId
     * @param js
     * @param callback
     * @return
     */
    byte[] execJsOnAppWithResult(String appId, String js, Map<String, Object> param, ExecuteCallback callback);

    /**
     * inject js for page.
     *
     * @param contextId  current context pointer
     * @param appId      app id
     * @param js         inject js
     * @param pageId     inject page id
     * @param injectInfo callback indicate status
     * @return inject result
     */
    int injectAppFramework(long contextId, String appId, String js, String pageId, ExecuteCallback injectInfo);

    /**
     * initialize framework.
     *
     * @param appId
     * @param frameVersion
     * @param js
     * @param params
     * @param callback
     * @return
     */
    int initAppFramework(String appId, String frameVersion, String js, Map<String, Object> params, ExecuteCallback callback);

    /**
     * post message to framework.
     *
     * @param appId   app id
     * @param message Message
     */
    void postMessage(String appId, byte[] message);

    /**
     * dispatch with rpc technologies.
     *
     * @param channel
     * @param scope
     * @param data
     * @param appInstanceId
     */
    void dispatchMessage(String channel, String scope, byte[] data, String appInstanceId);

    /**
     * dispatch with rpc technologies.
     *
     * @param channel
     * @param scope
     * @param data
     * @return
     */
    byte[] dispatchMessageSync(String channel, String scope, byte[] data);

}
