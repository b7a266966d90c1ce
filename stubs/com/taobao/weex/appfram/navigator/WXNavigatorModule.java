// Stand-in for the maker's JS page engine (outside code): the "navigator" module of a plain JS-page page: push/open
// open the url with the system, pop/close finish the activity, the title goes to the activity;
// callbacks get "WX_SUCCESS" or "WX_FAILED".
package com.taobao.weex.appfram.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WXNavigatorModule extends WXModule {
    public static final String MSG_SUCCESS = "WX_SUCCESS";
    public static final String MSG_FAILED = "WX_FAILED";

    private static void answer(JSCallback callback, boolean ok) {
        if (callback != null) {
            callback.invoke(ok ? MSG_SUCCESS : MSG_FAILED);
        }
    }

    private boolean openUrl(String url) {
        Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // A plain ACTION_VIEW intent for the url exactly as given; the engine's module also adds
        // its own intent category and puts in an http scheme when the url has none.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    private boolean finish() {
        Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
            return true;
        }
        return false;
    }

    @JSMethod(uiThread = true)
    public void push(String param, JSCallback callback) {
        JSONObject json = TextUtils.isEmpty(param) ? null : JSON.parseObject(param);
        answer(callback, json != null && openUrl(json.getString("url")));
    }

    @JSMethod(uiThread = true)
    public void pop(String param, JSCallback callback) {
        answer(callback, finish());
    }

    @JSMethod(uiThread = true)
    public void open(JSONObject options, JSCallback success, JSCallback failure) {
        boolean ok = options != null && openUrl(options.getString("url"));
        answer(ok ? success : failure, ok);
    }

    @JSMethod(uiThread = true)
    public void close(JSONObject options, JSCallback success, JSCallback failure) {
        boolean ok = finish();
        answer(ok ? success : failure, ok);
    }

    @JSMethod(uiThread = true)
    public void setNavBarTitle(String param, JSCallback callback) {
        // The title goes straight to the activity here, whereas the engine's module hands it to
        // the host's nav-bar setter and answers failure when there is none.
        Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
        JSONObject json = TextUtils.isEmpty(param) ? null : JSON.parseObject(param);
        boolean ok = context instanceof Activity && json != null;
        if (ok) {
            ((Activity) context).setTitle(json.getString("title"));
        }
        answer(callback, ok);
    }

    @JSMethod(uiThread = true)
    public void setNavBarLeftItem(String param, JSCallback callback) {
        answer(callback, false);
    }

    @JSMethod(uiThread = true)
    public void clearNavBarLeftItem(String param, JSCallback callback) {
        answer(callback, false);
    }

    @JSMethod(uiThread = true)
    public void setNavBarRightItem(String param, JSCallback callback) {
        answer(callback, false);
    }

    @JSMethod(uiThread = true)
    public void clearNavBarRightItem(String param, JSCallback callback) {
        answer(callback, false);
    }

    @JSMethod(uiThread = true)
    public void setNavBarMoreItem(String param, JSCallback callback) {
        answer(callback, false);
    }

    @JSMethod(uiThread = true)
    public void clearNavBarMoreItem(String param, JSCallback callback) {
        answer(callback, false);
    }

    /**
     * Empty body: no bar is hidden or shown, and the callback id never gets an answer.
     */
    @JSMethod(uiThread = true)
    public void setNavBarHidden(String param, String callback) {
    }
}
