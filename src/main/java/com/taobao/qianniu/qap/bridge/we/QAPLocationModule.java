/*
 * Turns location replace and reload in QAP containers into host navigator bridge calls, and leaves
 * other instances to the standard Weex location module.
 */
package com.taobao.qianniu.qap.bridge.we;

import core.weex.host.qap.plugin.bridge.QAPBridgeInvoker;

import com.alibaba.aliweex.adapter.module.WXLocationModule;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.container.we.QAPWXSDKInstance;
import com.taobao.weex.annotation.JSMethod;

public class QAPLocationModule extends WXLocationModule {

    @JSMethod
    @Override
    public void replace(String destination){
        // In a QAP instance, replace is sent as a navigator push carrying the destination url with
        // clearTop set to true.
        if(mWXSDKInstance instanceof QAPWXSDKInstance) {
            JSONObject data = new JSONObject();
            data.put("url", destination);
            data.put("clearTop",true);
            QAPBridgeInvoker.call(mWXSDKInstance, "navigator", "push", data.toJSONString(), "","","");
        }else{
            super.replace(destination);
        }

    }

    @JSMethod
    @Override
    public void reload(Boolean async){
        if(mWXSDKInstance instanceof QAPWXSDKInstance){
            // The async flag is ignored on this path, and the reload call carries an empty
            // payload.
            QAPBridgeInvoker.call(mWXSDKInstance, "navigator", "reload", "", "","","");
        }else{
            super.reload(async);
        }
    }

}
