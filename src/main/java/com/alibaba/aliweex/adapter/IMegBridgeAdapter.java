/*
 * Declares a bridge that invokes a named module method with JSON options and three callbacks,
 * after per-instance initialisation.
 */
package com.alibaba.aliweex.adapter;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

public interface IMegBridgeAdapter {
    Object call(String moduleName, String methodName, JSONObject moduleOptions, JSCallback success, JSCallback error, JSCallback progress);
    //init instance
    void init(WXSDKInstance instance);
}
