/*
 * Exposes navigation actions to Weex JavaScript: popping or clearing the current page, pushing a
 * new url and setting the toolbar title. Each JS-callable method runs on the UI thread and reports
 * its outcome through handleCallBack. The callback receives the plain string "WX_SUCCESS" or
 * "WX_FAILED", and thrown exceptions are also turned into "WX_FAILED". The toolbar used for titles
 * comes from a shared LazadaNavigationBarMgt instance rather than from the calling Weex instance.
 */
package com.zalnotra.android.weex.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.zalnotra.android.weex.LazadaNavigationBarMgt;
import com.zalnotra.android.weex.constant.NavUtil;
import com.zalnotra.nav.Nav;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.navigator.WXNavigatorModule;
import com.taobao.weex.bridge.JSCallback;

import org.json.JSONObject;

/**
 * 导航
 */
public final class LazadaNavigatorModule extends WXNavigatorModule {

    private static final String TAG = "lzd.weex.navigator";

    private void handleCallBack(JSCallback callback, String resultDataStr) {

        // JS may call without a callback, so a null callback silently drops the result instead of
        // throwing.
        if (callback != null) {
            callback.invoke(resultDataStr);
        }
    }

    /**
     * 返回或关闭当前页面
     */
    @Override
    @JSMethod(uiThread = true)
    public void pop(String params, JSCallback mCallBack) {
        try {
            Context mContext = mWXSDKInstance.getContext();
            // Popping needs a live Activity; any other context type cannot be finished or sent a
            // back press.
            if (mContext == null || !(mContext instanceof Activity)) {
                handleCallBack(mCallBack, "WX_FAILED");
                return;
            }
            Activity mMsWeexActivity = (Activity) mContext;
            if (mMsWeexActivity.isFinishing()) {
                handleCallBack(mCallBack, "WX_FAILED");
                return;
            }
            boolean ifNeedClear = false;
            JSONObject mParamsJS = null;
            if (!TextUtils.isEmpty(params)) {
                // Malformed params are swallowed here, so bad JSON behaves like no params:
                // ifNeedClear stays false and a plain back press follows.
                try {
                    mParamsJS = new JSONObject(params);
                    ifNeedClear = mParamsJS.optBoolean("ifNeedClear", false);
                } catch (Throwable e) {
                }
            }
            // ifNeedClear can only be true once mParamsJS parsed, so the dereference below is
            // never on null.
            if (ifNeedClear) {
                String mToUrl = mParamsJS.optString("url", "");
                if(TextUtils.isEmpty(mToUrl)){
                    handleCallBack(mCallBack, "WX_FAILED");
                    return;
                }
                // The current activity is finished before the target url is started, so the new
                // page replaces this one instead of stacking on it.
                mMsWeexActivity.finish();
                Nav.from(mMsWeexActivity, mToUrl).start();
                handleCallBack(mCallBack, "WX_SUCCESS");
                return;
            } else {
                // The back-stack count picks between the support and framework fragment managers,
                // depending on the activity type.
                int mFragmentCount = 0;
                if (mMsWeexActivity instanceof AppCompatActivity) {
                    AppCompatActivity mActivity = (AppCompatActivity) mMsWeexActivity;
                    mFragmentCount = mActivity.getSupportFragmentManager().getBackStackEntryCount();
                } else {
                    mFragmentCount = mMsWeexActivity.getFragmentManager().getBackStackEntryCount();
                }
                // With 0 or 2+ entries the back press alone is used, and params are ignored; only
                // with exactly 1 entry are the params first handed to NavUtil.setResult.
                if (mFragmentCount != 1) {
                    mMsWeexActivity.onBackPressed();
                    handleCallBack(mCallBack, "WX_SUCCESS");
                } else {
                    // mParamsJS is null when params were empty or unparsable, and in that case no
                    // result is set.
                    if (mParamsJS != null) {
                        NavUtil.setResult(mMsWeexActivity, mParamsJS);
                    }
                    mMsWeexActivity.onBackPressed();
                    handleCallBack(mCallBack, "WX_SUCCESS");
                }
            }
            return;
        } catch (Exception e) {
            handleCallBack(mCallBack, "WX_FAILED");
        }
    }

    /**
     *
     * @param params {"url":"http://host.example","method":"get|post|browser"}
     */
    @Override
    @JSMethod(uiThread = true)
    public void push(String params, final JSCallback mCallBack) {

        if (TextUtils.isEmpty(params)) {
            handleCallBack(mCallBack, "WX_FAILED");
            return;
        }
        try {
            Context mContext = mWXSDKInstance.getContext();
            JSONObject mParamsJS = new JSONObject(params);
            // Lowercasing makes "POST" or "Browser" match; any value other than "browser" or
            // "post", including a missing one, falls through to NavUtil.push.
            String method = mParamsJS.optString("method", "get").toLowerCase();
            String mToUrl = mParamsJS.optString("url", "");
            if (TextUtils.isEmpty(mToUrl)) {//如果url是空，就不执行push
                handleCallBack(mCallBack, "WX_FAILED");
                return;
            }

            if(TextUtils.equals(method,"browser")){
                NavUtil.openBrowser(mContext,mToUrl);
            }else if(TextUtils.equals(method,"post")){
                NavUtil.post(mContext, mToUrl, mParamsJS);
            }else {
                NavUtil.push(mContext, mToUrl, mParamsJS);
            }

            // Success only means the request was dispatched without an exception; it does not
            // confirm the target page opened.
            handleCallBack(mCallBack, "WX_SUCCESS");
        } catch (Exception e) {
            handleCallBack(mCallBack, "WX_FAILED");
        }
    }

    @Override
    @JSMethod(uiThread = true)
    public void setNavBarTitle(String param, JSCallback jsCallback) {
        // The toolbar is looked up globally, so with no registered toolbar the call fails before
        // param is parsed.
        Toolbar toolBar = LazadaNavigationBarMgt.getInstance().getToolbar();
        if( toolBar == null){
            handleCallBack(jsCallback, "WX_FAILED");
            return;
        }
        try{
            // Unparsable or null input ends up in the catch and reports "WX_FAILED"; a missing
            // "title" key sets a null title and still reports success.
            com.alibaba.fastjson.JSONObject params = JSON.parseObject(param);
            String title = params.getString("title");
            toolBar.setTitle(title);
            handleCallBack(jsCallback, "WX_SUCCESS");
        }catch(Throwable e){
            handleCallBack(jsCallback, "WX_FAILED");
        }

    }

}
