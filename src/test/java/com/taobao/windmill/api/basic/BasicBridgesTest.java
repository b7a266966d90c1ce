package com.taobao.windmill.api.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.extra.uc.WVUCWebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The basic mini-app bridges answer a page's call by their registered names (the app's start loads
 * them from the "*windmillapi.json" asset into the web container).
 */
@RunWith(RobolectricTestRunner.class)
public class BasicBridgesTest {

    private final WVUCWebView page = new WVUCWebView(RuntimeEnvironment.getApplication());

    private String[] call(String module, String method, String params) {
        WVCallMethodContext call = new WVCallMethodContext();
        call.objectName = module;
        call.methodName = method;
        call.params = params;
        call.webview = page;
        final String[] answer = new String[2];
        WVJsBridge.getInstance().exCallMethod(page.getEntryManager(), call, new IJsApiFailedCallBack() {
            @Override
            public void fail(String result) {
                answer[1] = result;
            }
        }, new IJsApiSucceedCallBack() {
            @Override
            public void succeed(String result) {
                answer[0] = result;
            }
        });
        return answer;
    }

    @Test
    public void storageKeepsAnItemBetweenCalls() {
        assertNull(call("StorageBridge", "setItem", "{\"key\":\"k\",\"value\":\"v1\"}")[1]);
        JSONObject got = JSON.parseObject(call("StorageBridge", "getItem", "{\"key\":\"k\"}")[0]);
        assertEquals("v1", got.getString("data"));
        String[] missing = call("StorageBridge", "getItem", "{\"key\":\"none\"}");
        assertNull(missing[0]);
        assertEquals("FAILED", JSON.parseObject(missing[1]).getString("status"));
    }

    @Test
    public void connectionAnswersTheNetworkType() {
        JSONObject type = JSON.parseObject(call("ConnectionBridge", "getType", "{}")[0]);
        assertEquals("SUCCESS", type.getString("status"));
        assertEquals(type.getString("type"), type.getString("data"));
    }
}
