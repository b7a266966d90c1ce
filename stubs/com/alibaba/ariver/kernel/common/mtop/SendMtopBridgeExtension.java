// Stand-in for the mini-app engine (outside code): its "sendMtop" action: a page's gateway call ({api, v, data,
// needLogin, ecode, method|type, dataType, timeout, sessionOption, secType, ttid, openAppKey, headers, pluginId})
// handed to the host's IMtopProxy; the page gets the gateway's answer (its body: {api, v, ret, data}), or, when the
// call failed, that body with {error: code, errorMessage}.
package com.alibaba.ariver.kernel.common.mtop;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class SendMtopBridgeExtension implements BridgeExtension {

    @ActionFilter("sendMtop")
    public void sendMtop(@BindingRequest JSONObject request, @BindingCallback final BridgeCallback callback) {
        IMtopProxy proxy = RVProxy.get(IMtopProxy.class);
        String api = request.getString("api");
        if (proxy == null || api == null || api.isEmpty()) {
            callback.sendBridgeResponse(new BridgeResponse.Error(2, "invalid parameter!"));
            return;
        }
        proxy.requestAsync(toParams(request), new IMtopProxy.Callback() {
            @Override
            public void onResult(SendMtopResponse response) {
                JSONObject answer = null;
                if (response.data != null && response.data.length > 0) {
                    answer = JSON.parseObject(new String(response.data, StandardCharsets.UTF_8));
                }
                if (answer == null) {
                    answer = new JSONObject();
                }
                if (!response.success) {
                    answer.put("error", response.errorCode);
                    answer.put("errorMessage", response.errorMsg);
                }
                callback.sendBridgeResponse(new BridgeResponse(answer));
            }
        });
    }

    static SendMtopParams toParams(JSONObject request) {
        SendMtopParams params = new SendMtopParams();
        params.api = request.getString("api");
        if (request.containsKey("v")) {
            params.v = request.getString("v");
        }
        JSONObject data = request.getJSONObject("data");
        if (data != null) {
            params.dataString = data;
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                params.addData(entry.getKey(), entry.getValue() instanceof String ? (String) entry.getValue() : JSON.toJSONString(entry.getValue()));
            }
        }
        params.needLogin = request.getBooleanValue("needLogin");
        Object ecode = request.get("ecode");
        params.ecode = ecode instanceof Boolean ? (Boolean) ecode : request.getIntValue("ecode") != 0;
        params.method = request.containsKey("method") ? request.getString("method") : request.getString("type");
        params.dataType = request.containsKey("dataType") ? request.getString("dataType") : "originaljson";
        params.timer = request.getLongValue("timeout");
        params.sessionOption = request.getString("sessionOption");
        params.wuaFlag = request.getIntValue("secType");
        params.ttid = request.getString("ttid");
        params.openAppKey = request.getString("openAppKey");
        params.userAgent = request.getString("x-ua");
        JSONObject headers = request.getJSONObject("headers");
        if (headers != null) {
            for (String key : headers.keySet()) {
                params.addHeader(key, headers.getString(key));
            }
        }
        if (request.containsKey("pluginId")) {
            params.addExtParams("pluginId", request.getString("pluginId"));
        }
        return params;
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public Permission permit() {
        return null;
    }
}
