/*
 * Each bridge method ends in answer, which turns a boolean into a PluginResult and calls success
 * or fail on the callback; a failure carries the QAP_FAILURE code. The title-bar methods fetch the
 * setter from the page context on every call and pass the raw params string through unparsed. A
 * missing page context, a missing setter or a setter that returns false all end the same way. push
 * is the only method that parses params as JSON, and open simply runs push.
 */
package com.taobao.qianniu.qap.bridge.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qap.sdk.core.page.PageContainer;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.QAPPluginAnno;
import com.taobao.qianniu.qap.container.INavigatorSetter;
import com.taobao.qianniu.qap.stack.QAPAppPageStackManager;

import qap.sdk.plugin.core.bridge.ApiPlugin;
import qap.sdk.plugin.core.bridge.PluginResult;

/**
 * The "navigator" bridge plugin: page navigation (push, pop, open) goes to the page stack,
 * title-bar settings go to the page's navigation-bar setter. An action the page's bar can't do
 * fails with QAP_FAILURE.
 */
public class QAPNavigatorApi extends ApiPlugin {
    public static final String NAME = "navigator";

    /**
     * Null when the plugin has no page context; callers treat null as a failed call rather than
     * throwing.
     */
    private INavigatorSetter getSetter() {
        return getPageContext() == null ? null : getPageContext().getNavigatorSetter();
    }

    /**
     * The result is built before the callback is checked, so a null callback drops the outcome
     * silently; a success result carries no error code.
     */
    private static void answer(boolean ok, CallbackContext callback) {
        PluginResult result = new PluginResult();
        if (!ok) {
            result.setErrorCode("QAP_FAILURE");
        }
        if (callback != null) {
            if (ok) {
                callback.success(result);
            } else {
                callback.fail(result);
            }
        }
    }

    /** Opens {"url", "param"} above this page (relative urls resolve against it). */
    @QAPPluginAnno
    public void push(String params, CallbackContext callback) {
        // Empty params skip parsing and leave json null, which leaves url null and the call
        // failed.
        JSONObject json = TextUtils.isEmpty(params) ? null : JSON.parseObject(params);
        String url = json == null ? null : json.getString("url");
        boolean ok = false;
        // Only a PageContainer context has the page record the stack needs; any other context type
        // fails the call without navigating.
        if (!TextUtils.isEmpty(url) && getPageContext() instanceof PageContainer) {
            // A missing requestCode becomes -1, so {"url":"a.html"} pushes with -1. The whole
            // params string, not just "param", goes to the stack with the url.
            Integer requestCode = json.getInteger("requestCode");
            ok = QAPAppPageStackManager.getInstance().push(((PageContainer) getPageContext()).getPageRecord(), url,
                    params, requestCode == null ? -1 : requestCode);
        }
        answer(ok, callback);
    }

    @QAPPluginAnno
    public void open(String params, CallbackContext callback) {
        // Takes the same params as push and answers the same way.
        push(params, callback);
    }

    @QAPPluginAnno
    public void pop(String params, CallbackContext callback) {
        // Succeeds whenever a page context exists; finishPage's own outcome is not checked.
        boolean ok = getPageContext() != null;
        if (ok) {
            getPageContext().finishPage();
        }
        answer(ok, callback);
    }

    @QAPPluginAnno
    public void setNavBarTitle(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        // && short-circuits, so the setter is called only when present, and its boolean decides
        // the answer.
        answer(setter != null && setter.setNavBarTitle(params), callback);
    }

    @QAPPluginAnno
    public void setNavBarHide(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        // Hide and show take no arguments, so params is ignored here and in setNavBarShow.
        answer(setter != null && setter.setNavBarHide(), callback);
    }

    @QAPPluginAnno
    public void setNavBarShow(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        answer(setter != null && setter.setNavBarShow(), callback);
    }

    @QAPPluginAnno
    public void addButton(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        answer(setter != null && setter.addButton(params), callback);
    }

    @QAPPluginAnno
    public void addMenuItem(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        answer(setter != null && setter.addMenuItem(params), callback);
    }

    @QAPPluginAnno
    public void back(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        // back goes to the bar setter, not to the page stack as push does.
        answer(setter != null && setter.back(params), callback);
    }

    @QAPPluginAnno
    public void clearButtons(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        answer(setter != null && setter.clearButtons(params), callback);
    }

    @QAPPluginAnno
    public void clearMenuItems(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        answer(setter != null && setter.clearMenuItems(params), callback);
    }

    @QAPPluginAnno
    public void close(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        // close also goes through the setter, unlike pop, which finishes the page directly.
        answer(setter != null && setter.close(params), callback);
    }

    @QAPPluginAnno
    public void hideBack(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        answer(setter != null && setter.hideBack(params), callback);
    }

    @QAPPluginAnno
    public void hideClose(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        answer(setter != null && setter.hideClose(params), callback);
    }

    @QAPPluginAnno
    public void hideMenu(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        answer(setter != null && setter.hideMenu(params), callback);
    }

    @QAPPluginAnno
    public void hideSearchBar(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        answer(setter != null && setter.hideSearchBar(params), callback);
    }

    @QAPPluginAnno
    public void reload(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        answer(setter != null && setter.reload(params), callback);
    }

    @QAPPluginAnno
    public void removeButton(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        answer(setter != null && setter.removeButton(params), callback);
    }

    @QAPPluginAnno
    public void removeMenuItem(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        answer(setter != null && setter.removeMenuItem(params), callback);
    }

    @QAPPluginAnno
    public void reset(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        answer(setter != null && setter.reset(params), callback);
    }

    @QAPPluginAnno
    public void setBackground(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        answer(setter != null && setter.setBackground(params), callback);
    }

    @QAPPluginAnno
    public void showBack(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        answer(setter != null && setter.showBack(params), callback);
    }

    @QAPPluginAnno
    public void showClose(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        answer(setter != null && setter.showClose(params), callback);
    }

    @QAPPluginAnno
    public void showMenu(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        answer(setter != null && setter.showMenu(params), callback);
    }

    @QAPPluginAnno
    public void showSearchBar(String params, CallbackContext callback) {
        INavigatorSetter setter = getSetter();
        // Each setter-backed method above follows the same pattern: fetch the setter, then answer
        // on its boolean, with null counting as failure.
        answer(setter != null && setter.showSearchBar(params), callback);
    }
}
