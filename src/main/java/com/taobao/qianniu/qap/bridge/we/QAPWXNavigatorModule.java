/*
 * Exposes navigator actions to Weex JS and forwards them to the QAP bridge plugin. Actions that
 * the base class does not implement always go through callApiPlugin, which calls QAPBridgeInvoker
 * with the "navigator" namespace, the action name, the raw data string and the success and fail
 * callback ids. Actions the base WXNavigatorModule also offers check the instance type first. On a
 * QAPWXSDKInstance they go to the plugin; otherwise the base implementation runs, with the
 * callback id strings wrapped in SimpleJSCallback objects.
 */
package com.taobao.qianniu.qap.bridge.we;

import android.text.TextUtils;

import core.weex.host.qap.plugin.bridge.QAPBridgeInvoker;

import com.alibaba.fastjson.JSON;
import com.taobao.qianniu.qap.container.we.QAPWXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.navigator.WXNavigatorModule;
import com.taobao.weex.bridge.SimpleJSCallback;

public class QAPWXNavigatorModule extends WXNavigatorModule {
    /**
     * Namespace sent with every call that callApiPlugin makes.
     */
    public static final String NAVIGATOR_NAME = "navigator";

    @JSMethod(uiThread = true)
    public void addButton(String data, String success, String fail) {
        // The data string is passed through unparsed; the plugin interprets it.
        callApiPlugin("addButton", data, success, fail);
    }
    @JSMethod(uiThread = true)
    public void addMenuItem(String data, String success, String fail) {
        callApiPlugin("addMenuItem", data, success, fail);
    }

    @JSMethod(uiThread = true)
    public void back(String data, String success, String fail) {
        callApiPlugin("back", data, success, fail);
    }

    @JSMethod(uiThread = true)
    public void clearButtons(String data, String success, String fail) {
        callApiPlugin("clearButtons", data, success, fail);
    }

    @JSMethod(uiThread = true)
    public void clearMenuItems(String data, String success, String fail) {
        callApiPlugin("clearMenuItems", data, success, fail);
    }

    @JSMethod(uiThread = true)
    public void clearNavBarLeftItem(String data, String callback) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance){
            // One callback id serves as both success and fail, so JS gets either outcome on the
            // same callback.
            callApiPlugin("clearNavBarLeftItem", data, callback, callback);
        }else{
            // Wrapped with the instance id so that the base module calls back into this JS
            // instance.
            super.clearNavBarLeftItem(data, new SimpleJSCallback(mWXSDKInstance.getInstanceId(),callback));
        }

    }

    @JSMethod(uiThread = true)
    public void clearNavBarMoreItem(String data, String callback) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance){
            callApiPlugin("clearNavBarMoreItem", data, callback, callback);
        }else{
            super.clearNavBarMoreItem(data, new SimpleJSCallback(mWXSDKInstance.getInstanceId(),callback));
        }

    }

    @JSMethod(uiThread = true)
    public void clearNavBarRightItem(String data, String callback) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance){
            callApiPlugin("clearNavBarRightItem", data, callback, callback);
        }else{
            super.clearNavBarRightItem(data, new SimpleJSCallback(mWXSDKInstance.getInstanceId(), callback));
        }

    }

    @JSMethod(uiThread = true)
    public void close(String data, String success, String fail) {
        if (mWXSDKInstance instanceof QAPWXSDKInstance) {
            callApiPlugin("close", data, success, fail);
        } else {
            // Null or empty data becomes null options for the base close; other data is parsed as
            // JSON, and a malformed string throws out of this method.
            super.close(TextUtils.isEmpty(data) ? null : JSON.parseObject(data),
                    new SimpleJSCallback(mWXSDKInstance.getInstanceId(), success),
                    new SimpleJSCallback(mWXSDKInstance.getInstanceId(), fail));
        }
    }

    @JSMethod(uiThread = true)
    public void hideBack(String data, String success, String fail) {
        callApiPlugin("hideBack", data, success, fail);
    }

    @JSMethod(uiThread = true)
    public void hideClose(String data, String success, String fail) {
        callApiPlugin("hideClose", data, success, fail);
    }

    @JSMethod(uiThread = true)
    public void hideMenu(String data, String success, String fail) {
        callApiPlugin("hideMenu", data, success, fail);
    }

    @JSMethod(uiThread = true)
    public void open(String data, String success, String fail) {
        if (mWXSDKInstance instanceof QAPWXSDKInstance) {
            callApiPlugin("open", data, success, fail);
        } else {
            // Same parsing rule as close: empty data passes null, and anything else must be valid
            // JSON.
            super.open(TextUtils.isEmpty(data) ? null : JSON.parseObject(data),
                    new SimpleJSCallback(mWXSDKInstance.getInstanceId(), success),
                    new SimpleJSCallback(mWXSDKInstance.getInstanceId(), fail));
        }
    }

    @JSMethod(uiThread = true)
    public void pop(String params, String callback) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance){
            callApiPlugin("pop", params, callback, callback);
        }else{
            super.pop(params, new SimpleJSCallback(mWXSDKInstance.getInstanceId(), callback));
        }

    }

    @JSMethod(uiThread = true)
    public void push(String params, String callback) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance){
            callApiPlugin("push", params, callback, callback);
        }else{
            super.push(params, new SimpleJSCallback(mWXSDKInstance.getInstanceId(),callback));
        }

    }

    @JSMethod(uiThread = true)
    public void reload(String data, String success, String fail) {
        callApiPlugin("reload", data, success, fail);
    }

    @JSMethod(uiThread = true)
    public void removeButton(String data, String success, String fail) {
        callApiPlugin("removeButton", data, success, fail);
    }

    @JSMethod(uiThread = true)
    public void removeMenuItem(String data, String success, String fail) {
        callApiPlugin("removeMenuItem", data, success, fail);
    }

    @JSMethod(uiThread = true)
    public void setBackground(String data, String success, String fail) {
        callApiPlugin("setBackground", data, success, fail);
    }
    @Override
    @JSMethod(uiThread = true)
    public void setNavBarHidden(String params, String callback) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance){
            // The plugin action is named setNavBarHide, unlike the JS method, and the base call
            // receives the raw callback id string without a SimpleJSCallback wrapper.
            callApiPlugin("setNavBarHide", params, callback, callback);
        }else{
            super.setNavBarHidden(params, callback);
        }
    }

    @JSMethod(uiThread = true)
    public void setNavBarLeftItem(String params, String callback) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance){
            callApiPlugin("setNavBarLeftItem", params, callback, callback);
        }else{
            super.setNavBarLeftItem(params, new SimpleJSCallback(mWXSDKInstance.getInstanceId(),callback));
        }

    }

    @JSMethod(uiThread = true)
    public void setNavBarMoreItem(String params, String callback) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance){
            callApiPlugin("setNavBarMoreItem", params, callback, callback);
        }else{
            super.setNavBarMoreItem(params, new SimpleJSCallback(mWXSDKInstance.getInstanceId(),callback));
        }

    }

    @JSMethod(uiThread = true)
    public void setNavBarRightItem(String params, String callback) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance){
            callApiPlugin("setNavBarRightItem", params, callback, callback);
        }else{
            super.setNavBarRightItem(params, new SimpleJSCallback(mWXSDKInstance.getInstanceId(),callback));
        }

    }

    @JSMethod(uiThread = true)
    public void setNavBarShow(String data, String success, String fail) {
        callApiPlugin("setNavBarShow", data, success, fail);
    }

    @JSMethod(uiThread = true)
    public void setNavBarTitle(String params, String callback) {
        if(mWXSDKInstance instanceof QAPWXSDKInstance){
            callApiPlugin("setNavBarTitle", params, callback, callback);
        }else{
            super.setNavBarTitle(params, new SimpleJSCallback(mWXSDKInstance.getInstanceId(),callback));
        }

    }
    @JSMethod(uiThread = true)
    public void setTitle(String params,String callback) {
        // Alias for setNavBarTitle, so it follows the same instance-type dispatch.
        setNavBarTitle(params, callback);
    }

    @JSMethod(uiThread = true)
    public void showBack(String data, String success, String fail) {
        callApiPlugin("showBack", data, success, fail);
    }

    @JSMethod(uiThread = true)
    public void showClose(String data, String success, String fail) {
        callApiPlugin("showClose", data, success, fail);
    }
    @JSMethod(uiThread = true)
    public void showMenu(String data, String success, String fail) {
        callApiPlugin("showMenu", data, success, fail);
    }

    /**
     * All plugin-routed methods funnel through here, so the current instance and the namespace are
     * supplied in one place.
     */
    private void callApiPlugin(String actionName, String data, String success, String fail) {
        QAPBridgeInvoker.invoke(mWXSDKInstance, NAVIGATOR_NAME, actionName, data, success, fail, "");
    }
}
