/*
 * Shows a bottom action-sheet picker for Weex JS. show URL-decodes the param string as UTF-8,
 * parses it as JSON and rejects any type other than empty or "default". It then hands the object
 * to showBottomSheetDialog, which builds an ActionSheetPickerDialog that receives the select and
 * error callbacks. successCallback fires with null once the dialog is shown, and failures reach
 * errorCallback as a one-entry map.
 */
package com.taobao.qianniu.qap.bridge.we;

import android.app.Activity;
import android.text.TextUtils;

import qap.sdk.plugin.core.log.ErrorLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.bridge.we.component.ActionSheetPickerDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.net.URLDecoder;
import java.util.HashMap;

public class WXActionSheetModule extends WXModule {
    public String mTAG="WXActionSheetModule";

    /**
     * Sends the exception message, prefixed with a string-array hint, under "result";
     * errorCallback must be non-null.
     */
    public void catchException(Exception e, JSCallback errorCallback){
        HashMap params = new HashMap<String, Object>(1);
        params.put("result", "String array expected,"+e.getMessage());
        errorCallback.invoke(params);
    }

    @JSMethod
    public void show(String param, JSCallback successCallback, JSCallback errorCallback, JSCallback selectCallback){
        if(mWXSDKInstance.getContext() instanceof Activity){
            // A null or empty param does nothing, and no callback fires.
            if (!TextUtils.isEmpty(param)) {
                try {
                    // URLDecoder also turns a literal '+' in the JSON into a space.
                    param = URLDecoder.decode(param, "utf-8");
                    JSONObject paramObject = JSON.parseObject(param);
                    String type = paramObject.getString("type");
                    // The comparison ignores case, so "DEFAULT" is accepted, and so is a missing
                    // type.
                    if (!TextUtils.isEmpty(type) && !"default".equalsIgnoreCase(type)) {
                        // 只支持 default 类型的 picker
                        HashMap params = new HashMap<String, Object>(1);
                        params.put("result", "Unsupported picker type: " + type);
                        errorCallback.invoke(params);
                    } else {
                        showBottomSheetDialog(paramObject, successCallback, errorCallback, selectCallback);
                    }
                } catch (Exception e){
                    ErrorLog.error(mTAG,"show picker failed! param :"+param,e);
                    if(errorCallback != null){
                        HashMap params = new HashMap<String, Object>(1);
                        params.put("result", "failed");
                        errorCallback.invoke(params);
                    }
                }
            }
        } else {
            // A context that is not an Activity reports failure through errorCallback instead of
            // showing anything.
            ErrorLog.warn(mTAG,"When call alert mWXSDKInstance.getContext() must instanceof Activity");
            HashMap params = new HashMap<String, Object>(1);
            params.put("result", "failed : Activity may be finished! ");
            errorCallback.invoke(params);
        }
    }

    public void showBottomSheetDialog(JSONObject param, JSCallback successCallback, JSCallback errorCallback, JSCallback selectCallback) {
        try {
            ActionSheetPickerDialog dialog = new ActionSheetPickerDialog(mWXSDKInstance.getContext(), param, selectCallback, errorCallback);
            dialog.show();
            // Invoked only if construction and show did not throw; otherwise errorCallback
            // receives "failed" under the "response" key.
            successCallback.invoke(null);
        }catch (Exception e){
            ErrorLog.error(mTAG,"show actionsheet failed! param :"+param,e);
            if(errorCallback != null){
                HashMap params = new HashMap<String, Object>(1);
                params.put("response", "failed");
                errorCallback.invoke(params);
            }
        }
    }
}
