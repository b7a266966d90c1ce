/*
 * Weex navigator module that replaces the default pop, push and title behaviour. It reports each
 * outcome to JavaScript as the string "WX_SUCCESS" or "WX_FAILED". pop either goes back, passing
 * its options as the result only when exactly one fragment back-stack entry exists, or finishes
 * the Activity and opens a url when ifNeedClear is set. push picks browser, post or push
 * navigation from the "method" option. setNavBarTitle writes the title onto the shared toolbar.
 */
package com.global.seller.center.livestream.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.zalnotra.android.weex.LazadaNavigationBarMgt;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.navigator.WXNavigatorModule;
import com.taobao.weex.bridge.JSCallback;

import com.zalnotra.android.weex.constant.NavUtil;

import org.json.JSONObject;

public class SellerNavigatorModule extends WXNavigatorModule {

    private static final String TAG = "lzd.weex.navigator";

    /**
     * A null callback is allowed, and the status is then simply dropped.
     */
    private void handleCallBack(JSCallback callback, String status) {
        if (callback != null) {
            callback.invoke(status);
        }
    }

    @Override
    @JSMethod(uiThread = true)
    public void pop(String options, JSCallback callback) {
        try {
            Context context = mWXSDKInstance.getContext();
            if (context == null || !(context instanceof Activity)) {
                handleCallBack(callback, "WX_FAILED");
                return;
            }

            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                handleCallBack(callback, "WX_FAILED");
                return;
            }

            boolean needClear = false;
            JSONObject jsonObject = null;
            if (!TextUtils.isEmpty(options)) {
                // Malformed options are ignored. jsonObject stays null and needClear stays false,
                // so the call becomes a plain back with no result.
                try {
                    jsonObject = new JSONObject(options);
                    needClear = jsonObject.optBoolean("ifNeedClear", false);
                } catch (Throwable e) {
                }
            }

            if (needClear) {
                // needClear can only be true after a successful parse, so jsonObject is non-null
                // here.
                String clearPopUrl = jsonObject.optString("url", "");
                if (TextUtils.isEmpty(clearPopUrl)) {
                    handleCallBack(callback, "WX_FAILED");
                } else {
                    activity.finish();
                    Dragon.navigation(activity, clearPopUrl).start();
                    handleCallBack(callback, "WX_SUCCESS");
                }
                return;
            }
            // The back stack count comes from the support fragment manager for AppCompat
            // activities and from the framework manager otherwise.
            int backCount = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportFragmentManager().getBackStackEntryCount() : activity.getFragmentManager().getBackStackEntryCount();
            // Example: with one entry the options are set as the result before going back. With
            // two entries the back press goes ahead without any result.
            if (backCount == 1) {
                if (jsonObject != null) {
                    NavUtil.setResult(activity, jsonObject);//callback with params
                }
            }

            activity.onBackPressed();
            handleCallBack(callback, "WX_SUCCESS");
        } catch (Exception e) {
            handleCallBack(callback, "WX_FAILED");
        }
    }

    @Override
    @JSMethod(uiThread = true)
    public void push(String options, JSCallback callback) {
        // Empty options fail before any parsing, so no navigation happens.
        if (TextUtils.isEmpty(options)) {
            handleCallBack(callback, "WX_FAILED");
            return;
        }

        try {
            Context context = mWXSDKInstance.getContext();
            JSONObject jsonParam = new JSONObject(options);
            // The method is lowercased so that case does not matter. A missing method defaults to
            // "get", which ends in NavUtil.push.
            String method = jsonParam.optString("method", "get").toLowerCase();
            String url = jsonParam.optString("url", "");

            if (!TextUtils.isEmpty(url)) {
                if (TextUtils.equals(method, "browser")) {
                    NavUtil.openBrowser(context, url);
                } else if (TextUtils.equals(method, "post")) {
                    NavUtil.post(context, url, jsonParam);
                } else {
                    NavUtil.push(context, url, jsonParam);
                }
            } else {
                // An empty url reports failure here without navigating.
                handleCallBack(callback, "WX_FAILED");
                return;
            }
            handleCallBack(callback, "WX_SUCCESS");
        } catch (Exception e) {
            handleCallBack(callback, "WX_FAILED");
        }
    }

    @Override
    @JSMethod(uiThread = true)
    public void setNavBarTitle(String data, JSCallback callback) {
        // The toolbar comes from a shared singleton. When no toolbar is registered, the call fails
        // without parsing data.
        Toolbar toolbar = LazadaNavigationBarMgt.getInstance().getToolbar();
        if (toolbar == null) {
            this.handleCallBack(callback, "WX_FAILED");
            return;
        }
        try {
            // data must be JSON holding a "title" field. Any error while parsing or setting the
            // title is caught and reported as "WX_FAILED".
            com.alibaba.fastjson.JSONObject jObj = JSON.parseObject(data);
            toolbar.setTitle(jObj.getString("title"));
            this.handleCallBack(callback, "WX_SUCCESS");
        } catch (Throwable e) {
            this.handleCallBack(callback, "WX_FAILED");
            return;
        }
    }

}
