/*
 * A WindVane plugin that links a page's web view to its Windmill app. The postMessage action
 * forwards JSON from the page to the AppManager. The onMessage action stores a callback that later
 * receives messages pushed back through onMessage. Traffic in both directions is reported to
 * LogReporter under the channel tag. App and client ids come from the hosting WMLWebView, and any
 * other web view type yields null for both.
 */
package com.taobao.windmill.rt.web.app;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.util.Log;

import common.wml.kernel.app.AppManager;
import lib.windmill.core.log.LogReporter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.web.render.WMLWebView;

public class WVWindmillPlugin extends WVApiPlugin implements AppRenderer.MessageReceiver {

    /**
     * Kept across calls; only the most recent onMessage registration receives messages.
     */
    public WVCallBackContext mOnMessageCallback;

    private String getAppId() {
        IWVWebView mWebView = this.mWebView;
        if (mWebView != null && mWebView instanceof WMLWebView) {
            return ((WMLWebView) mWebView).getAppId();
        }
        return null;
    }

    private String getClientId() {
        IWVWebView mWebView = this.mWebView;
        if (mWebView != null && mWebView instanceof WMLWebView) {
            return ((WMLWebView) mWebView).getClientId();
        }
        return null;
    }

    /**
     * Caps channel logging, so only the first 20 messages this plugin posts are reported.
     */
    public int postMessageCount = 0;

    private void postMessage(String msg, WVCallBackContext callBackContext) {
        JSONObject json = JSON.parseObject(msg);
        // The origin field is stamped with the sender's client id before forwarding.
        json.put("origin", getClientId());
        String appId = getAppId();
        String sId = getClientId();
        // Without an app id the message is dropped after parsing and nothing is reported.
        if (appId == null) {
            return;
        }
        AppManager.getInstance().postMessage(appId, sId, (Object) json);
        if (postMessageCount < 20) {
            LogReporter.Dispatcher.report(appId,"channel", "R_W", LogStatus.NORMAL, sId + "##" + msg);
            postMessageCount++;
        }
    }

    private void registerOnMessageCallback(String data, WVCallBackContext callBackContext) {
        mOnMessageCallback = callBackContext;
        IWVWebView mWebView = this.mWebView;
        if (mWebView != null && mWebView instanceof WMLWebView) {
            ((WMLWebView) mWebView).registerMessageReceiver(this);
        }
    }

    @Override
    public boolean execute(String action, String data, WVCallBackContext callBackContext) {
        if ("postMessage".equals(action)) {
            postMessage(data, callBackContext);
            return true;
        } else if ("onMessage".equals(action)) {
            registerOnMessageCallback(data, callBackContext);
            LogReporter.Dispatcher.report(getAppId(),"channel", "RENDER_CHANNEL_INIT", LogStatus.NORMAL, null);
            return true;
        }
        // Returning false marks any other action as not handled by this plugin.
        return false;
    }

    @Override
    public void onMessage(Object message) {
        if (mOnMessageCallback != null) {
            String msg = message.toString();
            Log.e("Token", mOnMessageCallback.getToken());
            // successAndKeepAlive keeps the callback open, so the same callback delivers every
            // later message.
            mOnMessageCallback.successAndKeepAlive(msg);
            // At most 100 characters are logged; for example, a 250-character message is logged as
            // its first 100.
            String logMsg = msg.length() > 100 ? msg.substring(0, 100) : msg;
            LogReporter.Dispatcher.report(getAppId(), "channel", "W_R", LogStatus.NORMAL, getClientId() + "##" + logMsg);
        }
    }

}
