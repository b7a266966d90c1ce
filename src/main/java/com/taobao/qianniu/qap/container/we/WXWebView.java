/*
 * Adapts a Weex page container to the IQAPWebView interface, so callers written for an H5 web view
 * can drive a Weex page. Most navigation, lifecycle and history methods do nothing or return false
 * or null. The working calls all go to the WeexContainerInstance held in mFragment: back finishes
 * the page, clearCache releases memory, refresh reloads the page, and loadUrl pushes a new page
 * through the container's navigator plugin. The constructor builds a WVUIModel that drives the
 * loading view and a WVPluginEntryManager that holds named JS objects, and it registers an
 * AppEvent plugin. fireEvent sends each event both to the Weex page and out as an app-scoped
 * Android broadcast.
 */
package com.taobao.qianniu.qap.container.we;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVAppEvent;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.webview.WVUIModel;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import qap.sdk.plugin.core.bridge.PluginResult;
import com.qap.sdk.core.page.PageContainer;

import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.QAP;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.RequestContext;
import com.taobao.qianniu.qap.container.IPageContext;
import com.taobao.qianniu.qap.container.h5.IQAPWebView;
import com.taobao.qianniu.qap.container.h5.IQAPWebViewCallback;
import com.taobao.qianniu.qap.stack.QAPAppPageRecord;

public class WXWebView implements IQAPWebView {

    public static final String sTAG = "WXWebView";
    /**
     * Set only by setDataOnActive and returned unchanged by getDataOnActive; it stays null until
     * set.
     */
    public String dataOnActive;
    /**
     * Only stored and returned through the user-agent accessors; nothing here applies it to a
     * view.
     */
    public String ua;
    /**
     * Registry of named JS objects behind addJsObject and getJsObject; both guard against null
     * even though the constructor always sets it.
     */
    public WVPluginEntryManager entryManager;
    public QAPAppPageRecord mPageRecord;

    public WVUIModel wvUIModel = null;

    /**
     * Almost every call delegates here, and the constructor dereferences it at once, so it must be
     * non-null.
     */
    public WeexContainerInstance mFragment;

    /**
     * The fields are set in dependency order: mFragment comes first because both helpers take its
     * context and view. addJsObject runs last because it silently drops entries while entryManager
     * is still null.
     */
    public WXWebView(QAPAppPageRecord pageRecord, WeexContainerInstance fragment) {
        mPageRecord = pageRecord;
        mFragment = fragment;
        wvUIModel = new WVUIModel(mFragment.getContext(), mFragment.getView());
        entryManager = new WVPluginEntryManager(fragment.getContext(), this);

        WVApiPlugin plugin = new WVAppEvent();
        plugin.initialize(fragment.getContext(), this);
        addJsObject("AppEvent", plugin);
    }

    @Override
    public boolean _post(Runnable runnable) {
        return false;
    }

    @Override
    public Context _getContext() {
        return mFragment.getContext();
    }

    @Override
    public final void addJsObject(String name, Object object) {
        if (entryManager != null) {
            entryManager.addEntry(name, object);
        }
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public final boolean back() {
        return mFragment.finishPage();
    }

    @Override
    public void clearHistory() {
    }

    @Override
    public final void clearCache() {
        mFragment.releaseMemory();
    }

    @Override
    public void clearView() {

    }

    @Override
    public final void evaluateJavascript(String js) {

    }

    @Override
    public void evaluateJavascript(String js, ValueCallback<String> resultCallback) {

    }

    @Override
    public final void fireEvent(String type, String arg) {
        mFragment.sendWeexEvent(type, arg);

        JSONObject json = new JSONObject();
        json.put("event", type);
        json.put("info", arg);
        // The action includes the app id, so a receiver only hears events for the app whose action
        // it registered.
        Intent data = new Intent("com.taobao.qianniu.qap.broadcast.action_app_" + mPageRecord.getQAPAppPage().getAppId());
        data.putExtra("com.taobao.qianniu.qap.broadcast.key", type);
        data.putExtra("com.taobao.qianniu.qap.broadcast.type", 0);
        data.putExtra("com.taobao.qianniu.qap.broadcast.value", json.toJSONString());
        // Sent through the application-wide QAP context, not through the fragment's context.
        QAP.getContext().sendBroadcast(data);
    }

    @Override
    public Context getContext() {
        return mFragment.getContext();
    }

    @Override
    public final String getDataOnActive() {
        return dataOnActive;
    }

    @Override
    public final Object getJsObject(String name) {
        return entryManager == null ? null : entryManager.getEntry(name);
    }

    @Override
    public IPageContext getPageContext() {
        return mFragment.getContainer();
    }

    @Override
    public Context getRealContext() {
        return mFragment.getContext();
    }

    @Override
    public View getRealView() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public final String getUrl() {
        return mPageRecord.getQAPAppPage().getValue();
    }

    @Override
    public final String getUserAgentString() {
        return ua;
    }

    @Override
    public View getView() {
        return mFragment.getView();
    }

    @Override
    public void goBack() {

    }

    @Override
    public void goForward() {

    }

    @Override
    public final void hideLoadingView() {
        if (wvUIModel != null) {
            wvUIModel.hideLoadingView();
        }
    }

    @Override
    public void initWebView(Context context) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public final void loadUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("javascript:")) {
            return;
        }

        JSONObject params = new JSONObject();
        params.put("url", url);
        // Carries the current page's parameters over to the pushed page.
        params.put("param", mPageRecord.getQAPAppPageIntent().getPageParams());
        params.put("clearTop", true);

        RequestContext request = new RequestContext();
        request.className = "navigator";
        request.methodName = "push";
        request.params = params.toJSONString();
        // All three callbacks are empty, so the outcome of the push, including failure, is
        // discarded.
        mFragment.getContainer().call(request, new CallbackContext() {
            @Override
            public void fail(PluginResult response) {

            }

            @Override
            public void notify(PluginResult response) {

            }

            @Override
            public void success(PluginResult response) {

            }
        });
    }

    @Override
    public final void refresh() {
        mFragment.loadPage();
        if (getView() != null) {
            getView().invalidate();
        }
    }

    @Override
    public void reload() {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void setBackgroundColor(int color) {

    }

    @Override
    public final void setDataOnActive(String data) {
        dataOnActive = data;
    }

    @Override
    public void setContainer(PageContainer container) {

    }

    @Override
    public void setCurrentUrl(String url, String params) {

    }

    @Override
    public void setWebViewCallback(IQAPWebViewCallback webViewCallback) {

    }

    @Override
    public final void setUserAgentString(String ua) {
        this.ua = ua;
    }

    @Override
    public final void showLoadingView() {
        if (wvUIModel != null) {
            wvUIModel.showLoadingView();
        }
    }

    @Override
    public boolean post(Runnable r) {
        return false;
    }
}
