/*
 * Connects one hosted page to its bridge: each PageContainer owns an ApiPluginManager created with
 * itself as the calling context, and setView binds that manager to the page's web view. Events are
 * turned into a map by toMap and sent to the H5 view and to the JS-page instances whose page
 * record is this one. Page-stack requests look up the QAPStackInstance of the hosting activity and
 * do nothing once the fragment has lost its activity. Identity getters prefer the resolved QAPApp
 * and fall back to the page intent when the app is unknown.
 */
package com.qap.sdk.core.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qap.sdk.core.container.WebContainerInstance;
import com.qapsdk.runtime.base.container.BaseContainerInstance;
import com.taobao.qianniu.qap.bridge.ApiPluginManager;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.RequestContext;
import com.taobao.qianniu.qap.container.INavigatorSetter;
import com.taobao.qianniu.qap.container.h5.IQAPWebView;
import com.taobao.qianniu.qap.container.we.QAPWXSDKInstance;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.taobao.qianniu.qap.stack.QAPAppPageRecord;
import com.taobao.qianniu.qap.stack.QAPStackInstance;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import java.util.ArrayList;
import java.util.Map;

import client.workbench.qap.core.page.AppPageContext;

/**
 * The bridge context of one hosted page: bridge calls of the page go to its
 * {@link ApiPluginManager}, events go to the page's JS-page instances, and page-stack requests
 * (finish, pop, close, result) go to the page stack of the hosting activity.
 */
public class PageContainer implements AppPageContext {
    private final BaseContainerInstance instance;
    private final QAPAppPageRecord pageRecord;
    private final ApiPluginManager apiPluginManager;
    /**
     * Null until setView; for H5 pages WebContainerInstance.init sets it.
     */
    private IQAPWebView view;
    /**
     * Starts as the page value and follows navigation through updateUrl.
     */
    private String url;

    public PageContainer(BaseContainerInstance instance, QAPAppPageRecord pageRecord) {
        this.instance = instance;
        this.pageRecord = pageRecord;
        // The manager gets this container as its context, so plugin calls come back through this
        // object.
        this.apiPluginManager = new ApiPluginManager(this);
        this.url = pageRecord.getQAPAppPage().getValue();
    }

    /** A container for a nested instance: same page, same bridge plugins. */
    public static PageContainer copyOf(PageContainer container) {
        // The copy gets its own ApiPluginManager bound to the same web view; view and url are
        // copied as they are now, so a later setView on the original does not reach the copy.
        PageContainer copy = new PageContainer(container.instance, container.pageRecord);
        copy.view = container.view;
        copy.url = container.url;
        copy.apiPluginManager.setWebView(container.view);
        return copy;
    }

    public ApiPluginManager getApiPluginManager() {
        return apiPluginManager;
    }

    public void setView(IQAPWebView view) {
        this.view = view;
        // Keeps the manager's web view the same as this container's, so plugins always talk to the
        // current view.
        apiPluginManager.setWebView(view);
    }

    public IQAPWebView getView() {
        return view;
    }

    public QAPAppPageRecord getPageRecord() {
        return pageRecord;
    }

    public void updateUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Context getContext() {
        return instance.getContext();
    }

    @Override
    public Object call(RequestContext requestContext, CallbackContext callbackContext) {
        // The context comes from the hosting fragment at call time.
        return apiPluginManager.call(getContext(), requestContext, callbackContext);
    }

    /** Hands an activity result to the plugin of this page that is waiting for it. */
    public void onActivityResult(boolean recoverMode, int requestCode, int resultCode, Intent data) {
        // Iterating over a copy of the keys lets plugins be added or removed during dispatch
        // without breaking the loop. Each plugin class gets a request that names only its class,
        // and no callback.
        for (String className : new ArrayList<>(apiPluginManager.plugins.keySet())) {
            RequestContext request = new RequestContext();
            request.className = className;
            apiPluginManager.onActivityResult(getContext(), this, request, null, recoverMode, requestCode, resultCode, data);
        }
    }

    /** Sends a global event to every JS-page instance of this page, and to its web view (an H5 page). */
    @Override
    public void fireEvent(String eventName, Object params) {
        // Params are converted once and the same map goes to both the web view and the JS pages.
        Map<String, Object> data = toMap(params);
        // Only an H5 instance with a view gets the event pushed into the page, as a JSON string.
        if (instance instanceof WebContainerInstance && getView() != null) {
            getView().fireEvent(eventName, JSON.toJSONString(data));
        }
        for (WXSDKInstance wx : WXSDKManager.getInstance().getAllInstances()) {
            // Page records are compared by identity, so JS-page instances of other pages, even of
            // the same plugin, do not get the event.
            if (wx instanceof QAPWXSDKInstance && ((QAPWXSDKInstance) wx).getPageRecord() == pageRecord) {
                wx.fireGlobalEventCallback(eventName, data);
            }
        }
    }

    @Override
    public void fireEvent(String eventName, String instanceId, Object params) {
        WXSDKInstance wx = WXSDKManager.getInstance().getSDKInstance(instanceId);
        // An unknown instance id is ignored.
        if (wx != null) {
            wx.fireGlobalEventCallback(eventName, toMap(params));
        }
    }

    /**
     * Always gives a map: null becomes an empty object, a JSON object string is parsed, and a
     * string whose parsing throws becomes {data: string}. Any other value goes through
     * JSON.toJSON: a bean or map becomes its fields, while a list such as [1,2] becomes {data:
     * [1,2]}.
     */
    private static Map<String, Object> toMap(Object params) {
        if (params == null) {
            return new JSONObject();
        }
        if (params instanceof JSONObject) {
            return (JSONObject) params;
        }
        if (params instanceof String) {
            try {
                return JSON.parseObject((String) params);
            } catch (Exception e) {
                JSONObject wrap = new JSONObject();
                wrap.put("data", params);
                return wrap;
            }
        }
        Object json = JSON.toJSON(params);
        if (json instanceof JSONObject) {
            return (JSONObject) json;
        }
        JSONObject wrap = new JSONObject();
        wrap.put("data", json);
        return wrap;
    }

    private QAPStackInstance stack() {
        Activity activity = instance.getActivity();
        // Null once the fragment has no activity, which makes every stack request below a no-op.
        return activity == null ? null : QAPStackInstance.getInstanceHolder(activity);
    }

    @Override
    public void closePlugin() {
        QAPStackInstance stack = stack();
        if (stack != null) {
            stack.closePlugin(pageRecord);
        }
    }

    @Override
    public void finishPage() {
        instance.finishPage();
    }

    @Override
    public void finishPage(int cancel) {
        // Behaves exactly like finishPage().
        instance.finishPage();
    }

    @Override
    public void popTo(int level, String params) {
        QAPStackInstance stack = stack();
        if (stack != null) {
            // The page stack pops level pages relative to this page's record.
            stack.pop(level, pageRecord);
        }
    }

    /** The result goes to the page that started this one (through the page stack). */
    @Override
    public void setResult(int resultCode, Bundle data) {
        QAPStackInstance stack = stack();
        // Without a stack or page stack, the result is dropped.
        if (stack == null || stack.getQAPAppPageStack() == null) {
            return;
        }
        JSONObject result = new JSONObject();
        if (data != null) {
            // Each bundle entry is copied under its own key with its value as is; a null bundle
            // still stores an empty result.
            for (String key : data.keySet()) {
                result.put(key, data.get(key));
            }
        }
        stack.getQAPAppPageStack().rememberPageResult(pageRecord, resultCode, result);
    }

    @Override
    public void releaseMemory() {
        instance.releaseMemory();
    }

    @Override
    public INavigatorSetter getNavigatorSetter() {
        return instance.getNavigatorSetter();
    }

    @Override
    public boolean proxyBack() {
        // Lets a bridge caller run the instance's back handling; the base onBack answers false.
        return instance.onBack();
    }

    @Override
    public String getAppKey() {
        QAPApp app = pageRecord.getQAPApp();
        // When the app is not resolved, the app key requested in the page intent is used.
        return app != null ? app.getAppKey() : pageRecord.getQAPAppPageIntent().getAppKey();
    }

    @Override
    public String getLaunchMode() {
        return pageRecord.getQAPAppPage().getLaunchMode();
    }

    @Override
    public String getPluginId() {
        QAPApp app = pageRecord.getQAPApp();
        // Without a resolved app, the app id named by the page itself is used.
        return app != null ? app.getId() : pageRecord.getQAPAppPage().getAppId();
    }

    @Override
    public int getType() {
        return instance.getType();
    }

    @Override
    public String getSpaceId() {
        QAPApp app = pageRecord.getQAPApp();
        return app != null ? app.getSpaceId() : pageRecord.getQAPAppPageIntent().getSpaceId();
    }

    @Override
    public String getUuid() {
        return pageRecord.getQAPAppPageIntent().getUuid();
    }

    @Override
    public String getToken() {
        return pageRecord.getToken();
    }

    @Override
    public String getValue() {
        return pageRecord.getQAPAppPage().getValue();
    }
}
