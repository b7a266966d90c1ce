/*
 * Weex module that lets script read buyer session data from the LazLivePushSDKRuntime singleton
 * and start a buyer choice. The reads run off the UI thread and return null when the runtime has
 * no provider or no user info.
 */
package com.zalnotra.live.weex.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.runtime.BuyerUserInfo;
import com.zalnotra.live.runtime.LazLivePushSDKRuntime;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class LazLivePushSDKModule extends WXModule {

    public static final String MODULE_NAME = "LazLiveSDKModule";

    @JSMethod(uiThread = false)
    public String getSessionKey() {
        // Answers "buyer" whatever the runtime state.
        return "buyer";
    }

    @JSMethod(uiThread = false)
    public String getUserId(){
        if (LazLivePushSDKRuntime.getInstance().getILivePushProvider() != null){
            return LazLivePushSDKRuntime.getInstance().getILivePushProvider().getUserId();
        }
        return null;
    }

    @JSMethod(uiThread = false)
    public JSONObject getBuyerUserInfo() {
        BuyerUserInfo buyerUserInfo = LazLivePushSDKRuntime.getInstance().getBuyerUserInfo();
        if (buyerUserInfo != null) {
            // fastjson converts the bean's properties into a JSONObject, so script receives a
            // plain map.
            return (JSONObject) JSON.toJSON(buyerUserInfo);
        }
        return null;
    }

    @JSMethod
    public void buyerChoose(String type, JSCallback jsCallback) {
        LazLivePushSDKRuntime.getInstance().buyerChoose(type, jsCallback);
    }

}
