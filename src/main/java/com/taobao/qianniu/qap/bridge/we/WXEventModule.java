/*
 * Routes Weex openURL calls. Inside a QAP instance the URL is pushed through the navigator bridge
 * plugin; otherwise it is rewritten as a link and handed to the base module.
 */
package com.taobao.qianniu.qap.bridge.we;

import android.net.Uri;

import core.weex.host.qap.plugin.bridge.QAPBridgeInvoker;

import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.container.we.QAPWXSDKInstance;
import com.taobao.weex.annotation.JSMethod;

public class WXEventModule extends com.alibaba.aliweex.adapter.module.WXEventModule {
    private void callApiPlugin(String method, String str, String str2, String str3) {
        QAPBridgeInvoker.invoke(mWXSDKInstance, "navigator", method, str, str2, str3, "");
    }

    @Override
    @JSMethod(uiThread = false)
    public void openURL(String url) {
        // The plugin receives {"url": url} with method "push". Errors on the rewrite path are only
        // printed.
        if (this.mWXSDKInstance instanceof QAPWXSDKInstance) {
            JSONObject paramJson = new JSONObject();
            paramJson.put("url", url);
            callApiPlugin("push", paramJson.toJSONString(), "", "");
        } else {
            try {
                super.openURL(this.mWXSDKInstance.rewriteUri(Uri.parse(url), "link").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
