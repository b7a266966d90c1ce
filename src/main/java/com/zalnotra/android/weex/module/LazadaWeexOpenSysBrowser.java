/*
 * Lets Weex JavaScript open a url in an external app through an ACTION_VIEW intent.
 * openSystemBrowser checks, in order, that the JSON param holds a non-empty "url", that the
 * instance context is an Activity, and that some app can resolve the intent. Any of these checks
 * that fails reports "WX_FAILED". An exception instead reports a JSON object carrying "message"
 * and "result", so callers must accept both a string and an object.
 */
package com.zalnotra.android.weex.module;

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

/**
 * 打开系统浏览器
 */
public class LazadaWeexOpenSysBrowser extends WXModule{
    /**
     * Module registration name, looked up by JS under this string.
     */
    public static final String NAME = "msweexJSServices";

    @JSMethod(uiThread = true)
    public void openSystemBrowser(String param, JSCallback jsCallback) {
        try {
            JSONObject params = JSON.parseObject(param);
            if (params == null) {
                jsCallback.invoke("WX_FAILED");
                return;
            }
            String url = params.getString("url");
            if(TextUtils.isEmpty(url)){
                jsCallback.invoke("WX_FAILED");
                return;
            }

            Context mContext = mWXSDKInstance.getContext();
            if (mContext == null || !(mContext instanceof Activity)) {
                jsCallback.invoke("WX_FAILED");
                return;
            }

            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // resolveActivity returns null when no installed app handles the uri, which avoids
            // startActivity failing with no matching activity.
            if (it.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(it);
            }else{
                jsCallback.invoke("WX_FAILED");
                return;
            }
            jsCallback.invoke("WX_SUCCESS");
        } catch (Throwable mE) {
            mE.printStackTrace();
            // Unlike the other failure paths, this one sends an object, e.g.
            // {"message":"...","result":"WX_FAILED"}, so the cause reaches JS.
            JSONObject mCallbackJs = new JSONObject();
            mCallbackJs.put("message", mE.getMessage());
            mCallbackJs.put("result", "WX_FAILED");
            if (jsCallback != null) {
                jsCallback.invoke(mCallbackJs);
            }
        }
    }

}
