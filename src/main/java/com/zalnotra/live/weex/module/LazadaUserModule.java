/*
 * Weex module that reports the buyer's login state, profile fields and device identifiers to
 * script, and starts a buyer login through LazLivePushSDKRuntime. login reuses getUserInfo as its
 * completion step, so script gets the same map shape whether login succeeds or fails. The key
 * constants name the map entries, and the auth action names are collected into a shared
 * IntentFilter when the class loads.
 */
package com.zalnotra.live.weex.module;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.zalnotra.android.device.DeviceIDTools;
import com.zalnotra.live.runtime.BuyerUserInfo;
import com.zalnotra.live.runtime.LazLivePushSDKRuntime;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

public class LazadaUserModule extends WXModule {

    public static final String EMAIL = "email";
    public static final String NICK = "nick";
    public static final String AVATAR = "avatar";
    public static final String USER_ID = "userId";
    public static final String PHONE = "phone";
    public static final String DEVICE_ID = "deviceId";
    public static final String UTD_ID = "utdId";
    public static final String IS_LOGIN = "isLogin";
    public static final String PHONE_PREFIX = "phone_prefix";
    public static final String INSTALL_ID = "app_install_id";
    public static final String IS_LIVE_UP = "isLiveUp";

    public static final String ACTION_AUTH_STARTED = "com.zalnotra.android.auth.AUTH_STARTED";
    public static final String ACTION_AUTH_ERROR = "com.zalnotra.android.auth.AUTH_ERROR";
    public static final String ACTION_AUTH_SUCCESS = "com.zalnotra.android.auth.AUTH_SUCCESS";
    public static final String ACTION_AUTH_SIGN_OUT = "com.zalnotra.android.auth.AUTH_SIGN_OUT";
    public static final String ACTION_AUTH_CANCEL = "com.zalnotra.android.auth.AUTH_CANCEL";
    /**
     * Filled once in the static block below with the five auth actions.
     */
    public static final IntentFilter INTENT_FILTER = new IntentFilter();
    static {
        INTENT_FILTER.addAction(ACTION_AUTH_STARTED);
        INTENT_FILTER.addAction(ACTION_AUTH_ERROR);
        INTENT_FILTER.addAction(ACTION_AUTH_SUCCESS);
        INTENT_FILTER.addAction(ACTION_AUTH_SIGN_OUT);
        INTENT_FILTER.addAction(ACTION_AUTH_CANCEL);
    }

    @JSMethod
    public void getUserInfo(JSCallback jsCallback){
        // Without a callback there is nowhere to deliver the result, so nothing is computed.
        if(jsCallback != null){
            try {
                Context context = mWXSDKInstance.getContext();
                Map<String, String> objectHashMap = new HashMap<>();
                // All values are strings, isLogin included ("true" or "false"). Profile fields are
                // added only when the buyer is logged in and the info object exists; an exception
                // from a null nested object lands in the catch, and script then receives the
                // string WX_FAILED instead of a map.
                if (LazLivePushSDKRuntime.getInstance().isBuyerLogined()) {
                    BuyerUserInfo info = LazLivePushSDKRuntime.getInstance().getBuyerUserInfo();
                    objectHashMap.put(IS_LOGIN, "true");
                    if(info != null) {
                        objectHashMap.put(USER_ID, info.getLoginSession().getUserId());
                        objectHashMap.put(NICK, info.getGlobalUserDTO().getFullName());
                        objectHashMap.put(EMAIL, info.getGlobalUserDTO().getEmail());
                        objectHashMap.put(AVATAR, info.getGlobalUserDTO().getAvatar());
                    }
                } else {
                    objectHashMap.put(IS_LOGIN, "false");
                }
                String googleID = DeviceIDTools.getGoogleAdid();
                // The advertising ID entry is left out when it is null or empty, so script must
                // treat deviceId as optional, while utdId is put on every successful pass.
                if(!TextUtils.isEmpty(googleID)) {
                    objectHashMap.put(DEVICE_ID, googleID);
                }
                objectHashMap.put(UTD_ID, UTDevice.getUtdid(context));
                jsCallback.invoke(objectHashMap);
            }catch (Throwable throwable){
                jsCallback.invoke("WX_FAILED");
            }
        }
    }

    @JSMethod
    public void login(String loginScene, final JSCallback jsCallback){
        try {
            // Both outcomes call getUserInfo, so on failure script receives the current login
            // state in the map rather than a separate error; WX_FAILED is sent here only when
            // starting the login throws.
            LazLivePushSDKRuntime.getInstance().buyerLogin(new LazLivePushSDKRuntime.IBuyerLoginListener() {
                @Override
                public void buyerLoginSucc() {
                    getUserInfo(jsCallback);
                }

                @Override
                public void buyerLoginFail() {
                    getUserInfo(jsCallback);
                }
            });
        }catch (Throwable throwable){

            jsCallback.invoke("WX_FAILED");
        }
    }

}
