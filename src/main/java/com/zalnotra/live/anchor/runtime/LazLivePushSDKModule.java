/*
 * Exposes the live push runtime singleton to Weex pages: each JSMethod forwards to
 * LazLivePushSDKRuntime or its provider, and methods marked uiThread = false return values to the
 * page directly.
 */
package com.zalnotra.live.anchor.runtime;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class LazLivePushSDKModule extends WXModule {
    public static final String MODULE_NAME = "LazLiveSDKModule";


    @JSMethod
    public void buyerChoose(String args, JSCallback jsCallback){
        LazLivePushSDKRuntime.getInstance().buyerChoose(args,jsCallback);
    }

    @JSMethod(uiThread = false)
    public JSONObject getBuyerUserInfo() {
        BuyerUserInfo userInfo = LazLivePushSDKRuntime.getInstance().getBuyerUserInfo();

        // No buyer info yields null; otherwise fastjson converts the bean tree through its
        // getters.
        if (userInfo != null) {
            return   (JSONObject)JSON.toJSON(userInfo);

        }
        return null;
    }

    @JSMethod(uiThread = false)
    public String getUserId() {
        // Null when no provider is registered.
        if(LazLivePushSDKRuntime.getInstance().getILivePushProvider()!=null){
           return LazLivePushSDKRuntime.getInstance().getILivePushProvider().getUserId();
        }

        return null;

    }

    @JSMethod(uiThread = false)
    public String getSessionKey() {
        // Constant; reads no runtime state.
        String sessionKey = "buyer";
        return sessionKey;
    }
}
