/*
 * Opens a single-list picker for Weex script. show requires an Activity context, URL-decodes the
 * argument and parses it with fastjson. When the type is absent, empty or "default" in any case,
 * show builds a ListPickerDialog through showListPicker. The dialog itself gets resultCallback and
 * failCallback for the user's answer; successCallback only signals that it was shown.
 */
package com.taobao.qianniu.qap.bridge.we;

import android.app.Activity;
import android.text.TextUtils;

import com.vendor.qap.sdk.bridge.api.picker.ListPickerDialog;
import qap.sdk.plugin.core.log.ErrorLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Picker绑定类
 *
 */
public class WXPickerModule extends WXModule {
    public String mTAG = "WXPickerModule";

    private void showListPicker(JSONObject paramJson, JSCallback successCallback,
                                JSCallback failCallback, JSCallback resultCallback) {
        try {
            // successCallback fires with null only after show() returns without throwing. A
            // failure in the constructor or in show is reported as "failed" instead.
            ListPickerDialog dialog =
                    new ListPickerDialog(mWXSDKInstance.getContext(), paramJson, resultCallback, failCallback);
            dialog.show();
            successCallback.invoke(null);
        } catch (Exception e) {
            ErrorLog.logException(mTAG, "show list picker failed! param :" + paramJson, e);
            if (failCallback != null) {
                HashMap<String, String> result = new HashMap<>(1);
                result.put("result", "failed");
                failCallback.invoke(result);
            }
        }
    }

    /**
     * 动态列表
     */
    @JSMethod
    public void show(String paramJsonStr, JSCallback successCallback, JSCallback failCallback,
                     JSCallback resultCallback) {
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            ErrorLog.logMessage(mTAG, "When call alert mWXSDKInstance.getContext() must instanceof Activity");
            {
                HashMap<String, String> result = new HashMap<>(1);
                result.put("result", "failed : Activity may be finished! ");
                failCallback.invoke(result);
            }
            return;
        }
        // An empty argument returns without invoking any callback.
        if (!TextUtils.isEmpty(paramJsonStr)) {
            try {
                paramJsonStr = URLDecoder.decode(paramJsonStr,"utf-8");
                JSONObject paramJson = JSON.parseObject(paramJsonStr);
                String type = paramJson.getString("type");
                // getString yields null for a missing type, and TextUtils.isEmpty treats that as
                // empty, so the list picker is the default. Any other type gets an "Unsupported
                // picker type" message.
                if (TextUtils.isEmpty(type) || "default".equalsIgnoreCase(type)) {
                    showListPicker(paramJson, successCallback, failCallback, resultCallback);
                }
                else{
                    HashMap<String, String> result = new HashMap<>(1);
                    result.put("result", "Unsupported picker type: " + type);
                    failCallback.invoke(result);
                }
            } catch (Exception e) {
                ErrorLog.logException(mTAG, "show picker failed! param :" + paramJsonStr, e);
                if (failCallback != null) {
                    HashMap<String, String> result = new HashMap<>(1);
                    result.put("result", "failed");
                    failCallback.invoke(result);
                }
            }
        }

    }
}
