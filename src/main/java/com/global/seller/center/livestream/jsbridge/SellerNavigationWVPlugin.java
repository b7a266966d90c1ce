/*
 * Handles "push" and "pop" navigation requests from web pages and always answers through the
 * WindVane callback context. pop needs a live Activity. It either backs out, passing non-empty
 * params along as the result, or, when ifNeedClear is set, finishes the Activity and opens the
 * given url. push opens its url in a browser, by post, or by a normal push, depending on the
 * "method" field. Parse and navigation errors are reported as errors carrying the exception
 * message.
 */
package com.global.seller.center.livestream.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.global.seller.center.middleware.core.nav.Dragon;

import com.zalnotra.android.weex.constant.NavUtil;

import org.json.JSONObject;

/**
 * platform navigate interface. push & pop
 */
public class SellerNavigationWVPlugin extends WVApiPlugin {

    private static final String TAG = "windvane.navigation";
    private static final String ACION_PUSH = "push";
    private static final String ACION_POP = "pop";


    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        boolean handled = false;
        if (ACION_POP.equals(action)) {
            pop(params, callbackContext);
            handled = true;
        } else if (ACION_PUSH.equals(action)) {
            push(params, callbackContext);
            handled = true;
        }
        return handled;
    }

    private void pop(String params, WVCallBackContext callbackContext) {
        try {
            Context context = super.mContext;
            // Finishing the page and setting a result both require an Activity, so any other
            // context fails immediately.
            if (context == null || !(context instanceof Activity)) {
                callbackContext.error();
                return;
            }

            Activity activity = (Activity) context;

            if (activity.isFinishing()) {
                callbackContext.error("activity finishing");
                return;
            }

            // Empty params mean a plain back; malformed params throw and the catch below reports
            // it as an error.
            JSONObject jsonObject = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
            boolean needClear = jsonObject.optBoolean("ifNeedClear", false);

            if (needClear) {
                String clearPopUrl = jsonObject.optString("url", "");
                if (TextUtils.isEmpty(clearPopUrl)) {
                    callbackContext.error("clear url == null");
                    return;
                } else {
                    // The current Activity is finished before the new url starts, so the target
                    // page replaces this one.
                    activity.finish();
                    Dragon.navigation(activity, clearPopUrl).start();

                    callbackContext.success();
                    return;
                }
            }

            // Only non-empty params are sent back as the result. Example: {"a":1} becomes the
            // result, while an empty string just goes back.
            if (!TextUtils.isEmpty(params)) {
                NavUtil.setResult(activity, jsonObject);
            }
            activity.onBackPressed();
            callbackContext.success();
        } catch (Throwable throwable) {
            callbackContext.error(throwable.getLocalizedMessage());
        }
    }

    private void push(String params, WVCallBackContext callbackContext) {
        if (TextUtils.isEmpty(params)) {
            callbackContext.error("params==null");
            return;
        }

        try {
            JSONObject pushParams = new JSONObject(params);
            String url = pushParams.optString("url", "");
            // The method is lowercased so that "POST" and "post" match. A missing method defaults
            // to "get", which takes the plain push branch.
            String method = pushParams.optString("method", "get").toLowerCase();

            // An empty url skips navigation but still reports success.
            if (!TextUtils.isEmpty(url)) {
                if (TextUtils.equals(method, "browser")) {
                    NavUtil.openBrowser(super.mContext, url);
                } else if (TextUtils.equals(method, "post")) {
                    NavUtil.post(super.mContext, url, pushParams);
                } else {
                    NavUtil.push(super.mContext, url, pushParams);
                }
            }
            callbackContext.success();
        } catch (Exception e) {
            callbackContext.error(e.getLocalizedMessage());
        }
    }
}
