/*
 * Answers two read-only environment lookups for page scripts. getGlobal looks up StorageUtils
 * using the raw params string as the key. getPageParam serves "userAgent" from the global
 * parameters and reads any other key from a stored JSON object found by hashing the page's token
 * and value.
 */
package com.taobao.qianniu.qap.bridge.api;

import qap.common.runtime.core.QAPGlobalContext;
import qap.sdk.plugin.core.bridge.ApiPlugin;
import qap.sdk.plugin.core.bridge.PluginResult;
import support.qap.runtime.core.bridge.storage.StorageUtils;
import support.qap.runtime.core.utils.HashUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.QAPPluginAnno;

public class EnvPlugin extends ApiPlugin {

    @QAPPluginAnno(runOnUIThread = false)
    public void getGlobal(String params, CallbackContext context) {
        PluginResult pluginResult = new PluginResult();
        // params is used as the storage key as-is, not parsed as JSON, and the call reports
        // success whatever the lookup returns.
        pluginResult.setData(StorageUtils.get(params));
        context.success(pluginResult);
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void getPageParam(String params, CallbackContext context) {
        PluginResult pluginResult = new PluginResult();
        JSONObject params1 = JSON.parseObject(params);
        String key = params1.getString("key");
        if ("userAgent".equals(key)) {
            pluginResult.setData(QAPGlobalContext.getInstance().getGlobalParams().get("userAgent"));
            context.success(pluginResult);
        } else {
            // Failure covers both a missing page context and an empty storage slot; if data exists
            // but lacks the key, the call still succeeds with null data.
            JSONObject data = null;
            if (getPageContext() != null) {
                data = StorageUtils.get(HashUtils.hash(getPageContext().getToken() + getPageContext().getValue()));
            }
            if (data == null) {
                pluginResult.setErrorCode("QAP_FAILURE");
                pluginResult.setErrorMessage("no data in storage");
                context.fail(pluginResult);
            } else {
                pluginResult.setData(data.get(key));
                context.success(pluginResult);
            }
        }
    }

}
