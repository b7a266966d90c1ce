/*
 * Lets a hosted page reach its container. It offers identity getters (app key, plugin id, uuid,
 * token, space id), finishing or popping pages, firing events, setting results, bridge calls
 * through call with request and callback contexts, and the navigator setter.
 */
package com.taobao.qianniu.qap.container;

import android.os.Bundle;

import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.RequestContext;

public interface IPageContext {
    void closePlugin();

    void finishPage();

    void finishPage(int cancel);

    void fireEvent(String eventName, Object params);

    void fireEvent(String pageId, String instanceId, Object params);

    String getAppKey();

    String getLaunchMode();

    String getPluginId();

    int getType();

    String getSpaceId();

    String getUuid();

    String getToken();

    String getValue();

    void popTo(int level, String params);

    void releaseMemory();

    void setResult(int resultCode, Bundle data);

    Object call(RequestContext requestContext, CallbackContext callbackContext);

    INavigatorSetter getNavigatorSetter();

    boolean proxyBack();

}
