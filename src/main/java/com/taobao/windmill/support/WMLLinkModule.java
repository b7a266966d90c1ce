/*
 * Exposes link lookup to Weex JavaScript: requestLink checks its argument object, passes appId and
 * pageUrl to WMLLink.requestLinkForPage, and turns the outcome into a call on either the success
 * or the failure JS callback.
 */
package com.taobao.windmill.support;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WMLLinkModule extends WXModule {

    /**
     * Every failure in this module reaches JS in this shape, an object with errorCode and errorMsg
     * keys.
     */
    private void callError(String errorCode, String errorMsg, JSCallback failCallback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("errorCode",errorCode);
        jsonObject.put("errorMsg",errorMsg);
        failCallback.invoke(jsonObject);
    }

    @JSMethod
    public void requestLink(JSONObject data,final JSCallback successCallback,final JSCallback failCallback){
        // A null or empty argument object fails before any lookup.
        if(data == null || data.isEmpty()){
            callError("PARAMS_EMPTY","参数为空",failCallback);
            return;
        }
        String appId = data.getString("appId");
        // pageUrl is optional and is passed to WMLLink as the current page.
        String pageUrl = data.getString("pageUrl");

        if(TextUtils.isEmpty(appId)){
            callError("PARAMS_EMPTY","appId不能为空",failCallback);
            return;
        }

        WMLLink.requestLinkForPage(appId, pageUrl, new WMLLinkCallBack<WMLLinkModel>() {
            @Override
            public void onSuccess(WMLLinkModel wmlLinkModel) {
                JSONObject res = new JSONObject();
                // The model is sent as a JSON string under data, not as a nested object.
                res.put("data",JSON.toJSONString(wmlLinkModel));
                successCallback.invoke(res);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callError(errorCode,errorMsg,failCallback);
            }
        });
    }
}
