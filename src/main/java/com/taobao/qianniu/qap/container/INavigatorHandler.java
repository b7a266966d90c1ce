/*
 * Operations a navigator exposes to a page: running script, firing and removing events per
 * instance id, back, close and reload handling, rendering a URL with options and a render
 * listener, and starting debugging.
 */
package com.taobao.qianniu.qap.container;

import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.IQAPRenderListener;
import com.taobao.qianniu.qap.bridge.CallbackContext;

public interface INavigatorHandler {
    void executeScript(String script);

    void fireEvent(String instanceId, String eventName, JSONObject params, CallbackContext callbackContext);
    void removeEvent(String instanceId);

    /** 关闭页面 */
    void close();

    /** 返回 */
    boolean goBack();

    /** 处理返回按键 */
    boolean onBack();

    void reload();

    boolean canGoBack();

    void renderView(String url, JSONObject options, IQAPRenderListener listener);

    void onClose();

    void onReload();

    void startDebug();
}
