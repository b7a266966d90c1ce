/*
 * A WindVane bridge plugin for page navigation driven from JavaScript. "pop" closes or backs out
 * of the hosting Activity, optionally handing a result to NavUtil or jumping to a new URL. "push"
 * opens a URL as a get, a post or a browser visit through NavUtil. Every path ends in exactly one
 * success or error callback.
 */
package com.zalnotra.android.weex.web;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.zalnotra.android.weex.constant.NavUtil;
import com.zalnotra.nav.Nav;

import org.json.JSONObject;

public class LazadaNavigationWVPlugin extends WVApiPlugin {
    private static final String ACION_PUSH = "push";
    private static final String ACION_POP = "pop";

    private static final String TAG = "windvane.navigation";

    /**
     * Needs an Activity that is not already finishing, and reports an error otherwise.
     */
    private void pop(String params, WVCallBackContext callbackContext) {
        try {
            Context context = mContext;
            if (context == null || !(context instanceof Activity)) {
                callbackContext.error();
                return;
            }
            final Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                callbackContext.error("activity finishing");
                return;
            }
            // Empty params are treated as an empty JSON object, so a plain pop simply presses
            // back.
            JSONObject jsonObject = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
            //如果传入 ifNeedClear,说明需要从WEEX页面销毁后，跳到一个新的页面
            boolean isNeedClear = jsonObject.optBoolean("ifNeedClear", false);
            // With ifNeedClear, the current activity is finished first and the new URL is then
            // started from it, so the weex page is gone from the stack. A missing url leaves the
            // activity in place and reports an error.
            if (isNeedClear) {
                String url = jsonObject.optString("url", "");
                if (TextUtils.isEmpty(url)) {
                    callbackContext.error("clear url == null");
                    return;
                }

                activity.finish();
                Nav.from(activity, url).start();
                callbackContext.success();
            } else {
                // A result is set only when params were given, for example {"code":1}.
                if (!TextUtils.isEmpty(params)) {
                    NavUtil.setResult(activity, jsonObject);
                }
                activity.onBackPressed();
                callbackContext.success();
            }
        } catch (Throwable e) {
            // Bad JSON or any navigation failure is returned to JavaScript as its localized
            // message.
            callbackContext.error(e.getLocalizedMessage());
        }
    }

    /**
     * Params are required and must be JSON.
     */
    private void push(String params, WVCallBackContext callbackContext) {
        if (TextUtils.isEmpty(params)) {
            callbackContext.error("params==null");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            String url = jsonObject.optString("url", "");
            // The method is lower-cased, so "POST" and "post" match. Any value other than
            // "browser" or "post" is treated as a push.
            String method = jsonObject.optString("method", "get").toLowerCase();
            // An empty url causes no navigation, yet the call still reports success.
            if (!TextUtils.isEmpty(url)) {
                if (TextUtils.equals(method, "browser")) {
                    NavUtil.openBrowser(mContext, url);
                } else if (TextUtils.equals(method, "post")) {
                    NavUtil.post(mContext, url, jsonObject);
                } else {
                    NavUtil.push(mContext, url, jsonObject);
                }
            }
            callbackContext.success();
        } catch (Exception e) {
            callbackContext.error(e.getLocalizedMessage());
        }
    }


    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if (ACION_POP.equals(action)) {
            pop(params, callbackContext);
            return true;
        } else if (ACION_PUSH.equals(action)) {
            push(params, callbackContext);
            return true;
        }
        return false;
    }
}
