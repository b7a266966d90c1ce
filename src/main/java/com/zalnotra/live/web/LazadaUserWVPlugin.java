/*
 * Exposes buyer login state to WindVane web pages as a JS bridge plugin. execute maps an action
 * name to a handler. getUserInfo builds a result from the live SDK runtime's buyer session plus
 * device identifiers and returns it through the page's callback. login starts the runtime's buyer
 * login and answers with the same user info on either outcome. A nested LoginBroadcast receiver,
 * registered through LocalBroadcastManager on the application with the shared auth intent filter,
 * turns auth broadcasts into callback results and can keep one callback open across several
 * events; the plugin and receiver point at each other until onDestroy or unRegister breaks the
 * link.
 */
package com.zalnotra.live.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalnotra.android.common.LazGlobal;
import com.zalnotra.android.device.DeviceIDTools;
import com.zalnotra.android.remoteconfig.RemoteConfigSys;
import com.zalnotra.live.runtime.BuyerUserInfo;
import com.zalnotra.live.runtime.LazLivePushSDKRuntime;
import com.ut.device.UTDevice;

import java.lang.ref.WeakReference;

public class LazadaUserWVPlugin extends WVApiPlugin {
    public static final String TAG = "windvane.user";
    public static final String ACION_NAME_GET_USERINFO = "getUserInfo";
    public static final String ACION_NAME_LOGIN = "login";
    public static final String ACION_NAME_POP_LOGIN = "popLogin";
    public static final String ACION_NAME_BECOMELAZADIAN = "becomeLazadian";
    public static final String ACION_NAME_USER = "handlerUser";
    public static final String ACION_NAME_SEND_EMAIL = "sendEmail";
    public static final String ACION_NAME_SET_USERINFO = "setUserInfo";
    public static final String ACION_NAME_LOGOUT = "logout";

    public static final String IS_LOGIN = "isLogin";
    public static final String USER_ID = "userId";
    public static final String NICK = "nick";
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";
    public static final String AVATAR = "avatar";
    public static final String DEVICE_ID = "deviceId";
    public static final String UTD_ID = "utdId";
    public static final String INSTALL_ID = "app_install_id";
    public static final String PHONE_PREFIX = "phone_prefix";

    public static final String ACTION_AUTH_STARTED = "com.zalnotra.android.auth.AUTH_STARTED";
    public static final String ACTION_AUTH_ERROR = "com.zalnotra.android.auth.AUTH_ERROR";
    public static final String ACTION_AUTH_SUCCESS = "com.zalnotra.android.auth.AUTH_SUCCESS";
    public static final String ACTION_AUTH_SIGN_OUT = "com.zalnotra.android.auth.AUTH_SIGN_OUT";
    public static final String ACTION_AUTH_CANCEL = "com.zalnotra.android.auth.AUTH_CANCEL";

    public static final String LOGIN_CALLBACK_TYPE = "loginCallbackType";
    public static final String LOGIN_CALLBACK_KEEP_ALIVE = "keepAlive";
    public static final String LOGIN_CALLBACK_TYPE_ERROR = "AUTH_ERROR";
    public static final String LOGIN_CALLBACK_TYPE_SIGNOUT = "AUTH_SIGN_OUT";
    public static final String LOGIN_CALLBACK_TYPE_CANCEL = "AUTH_CANCEL";

    public static final String ORANGE_MODULE_ERROR_CALLBACK = "useNewErrorCallback";

    /**
     * Shared by every instance; the static block fills it with the five auth actions that
     * LoginBroadcast handles in onReceive.
     */
    public static final IntentFilter INTENT_FILTER = new IntentFilter();
    /**
     * At most one receiver per plugin; it is non-null only while registered, and both onDestroy
     * and LoginBroadcast.unRegister set it back to null.
     */
    public LoginBroadcast loginBroadcastReceiver;

    static {
        INTENT_FILTER.addAction(ACTION_AUTH_STARTED);
        INTENT_FILTER.addAction(ACTION_AUTH_ERROR);
        INTENT_FILTER.addAction(ACTION_AUTH_SUCCESS);
        INTENT_FILTER.addAction(ACTION_AUTH_SIGN_OUT);
        INTENT_FILTER.addAction(ACTION_AUTH_CANCEL);
    }

    public LazadaUserWVPlugin() {
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // handlerUser and getUserInfo are aliases that produce the same payload.
        if (TextUtils.equals(action, ACION_NAME_USER) || TextUtils.equals(action, ACION_NAME_GET_USERINFO)) {
            getUserInfo(callback);
            return true;
        } else if (TextUtils.equals(action, ACION_NAME_LOGIN)) {
            login(params, callback);
            return true;
        } else if (TextUtils.equals(action, ACION_NAME_POP_LOGIN)) {
            // popLogin, becomeLazadian, sendEmail, setUserInfo and logout are reported as handled
            // by returning true, and no callback is invoked for them here.
            return true;
        } else if (TextUtils.equals(action, ACION_NAME_BECOMELAZADIAN)) {
            return true;
        } else if (TextUtils.equals(action, ACION_NAME_SEND_EMAIL)) {
            return true;
        } else if (TextUtils.equals(action, ACION_NAME_SET_USERINFO)) {
            return true;
        } else if (TextUtils.equals(action, ACION_NAME_LOGOUT)) {
            return true;
        }

        // Returning false tells WindVane this plugin does not handle the action.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i(TAG, "user wv plugin ondestroy");

        // Unregistering stops auth broadcasts from reaching the destroyed page's callback.
        if (loginBroadcastReceiver != null) {
            loginBroadcastReceiver.unRegister();
            loginBroadcastReceiver = null;

            Log.i(TAG, "user wv plugin unregister");
        }
    }

    /**
     * Reads login state from the LazLivePushSDKRuntime singleton at call time, so the result
     * reflects whatever session exists then. When logged in but no BuyerUserInfo is available, the
     * payload holds only isLogin "true" plus device ids. Any throw, including one from a null
     * login session or user DTO, becomes callback.error() with no data.
     */
    private void getUserInfo(WVCallBackContext callback) {
        try {
            WVResult wvResult = new WVResult();
            if (LazLivePushSDKRuntime.getInstance().isBuyerLogined()) {
                BuyerUserInfo buyerUserInfo = LazLivePushSDKRuntime.getInstance().getBuyerUserInfo();
                // Values are strings, so the page sees "true" or "false" rather than a boolean.
                wvResult.addData("isLogin", "true");
                if (buyerUserInfo != null) {
                    wvResult.addData("userId", buyerUserInfo.getLoginSession().getUserId());
                    wvResult.addData("nick", buyerUserInfo.getGlobalUserDTO().getFullName());
                    wvResult.addData("email", buyerUserInfo.getGlobalUserDTO().getEmail());
                    wvResult.addData("avatar", buyerUserInfo.getGlobalUserDTO().getAvatar());
                }
            } else {
                wvResult.addData("isLogin", "false");
            }

            // The advertising id is added only when non-empty, so deviceId is optional for the
            // page, while utdId below is always added.
            String deviceId = DeviceIDTools.getGoogleAdid();
            if (!TextUtils.isEmpty(deviceId)) {
                wvResult.addData("deviceId", deviceId);
            }

            wvResult.addData("utdId", UTDevice.getUtdid(mContext));

            callback.success(wvResult);
        } catch (Throwable e) {
            callback.error();
        }
    }

    /**
     * Both listener methods answer with getUserInfo, so the page learns the outcome from isLogin
     * rather than from success versus error; only a throw while starting the login gives
     * callback.error().
     */
    private void login(String params, final WVCallBackContext callback) {
        try {
            LazLivePushSDKRuntime.getInstance().buyerLogin(new LazLivePushSDKRuntime.IBuyerLoginListener() {
                @Override
                public void buyerLoginSucc() {
                    getUserInfo(callback);
                }

                @Override
                public void buyerLoginFail() {
                    getUserInfo(callback);
                }
            });
        } catch (Throwable e) {
            callback.error();
        }
    }

    /**
     * Keeps a single registration per plugin. The first call creates and registers the receiver.
     * Later calls only rebind it to this plugin and the new callback, so an earlier page callback
     * stops getting auth events. keepAlive is overwritten on every call.
     */
    private final void regLoginEvent(final WVCallBackContext callback, boolean keepAlive) {
        LoginBroadcast loginBroadcast = loginBroadcastReceiver;
        if (loginBroadcast == null) {
            loginBroadcast = new LoginBroadcast();
            loginBroadcast.setLazadaUserWVPlugin(this).setWVCallBackContext(callback);
            loginBroadcastReceiver = loginBroadcast;

            LocalBroadcastManager bm = LocalBroadcastManager.getInstance(LazGlobal.sApplication);
            bm.registerReceiver(loginBroadcast, INTENT_FILTER);
        } else {
            loginBroadcast.setLazadaUserWVPlugin(this).setWVCallBackContext(callback);
        }
        loginBroadcast.setKeepAlive(keepAlive);
    }

    /**
     * Holds the plugin only weakly, so the registered receiver does not keep the plugin reachable;
     * once the plugin is gone, AUTH_SUCCESS is ignored while the other events still reach the
     * stored callback.
     */
    public static class LoginBroadcast extends BroadcastReceiver {
        public WVCallBackContext wvCallBackContext;
        public WeakReference<LazadaUserWVPlugin> wrLazadaUserWVPlugin;
        /**
         * When true, error, sign-out and cancel events answer through successAndKeepAlive so the
         * same callback can get later events; when false, each answers once in the usual way.
         */
        public boolean keepAlive = false;

        /**
         * Passing null clears the reference, after which AUTH_SUCCESS events do nothing.
         */
        public LoginBroadcast setLazadaUserWVPlugin(LazadaUserWVPlugin lazadaUserWVPlugin) {
            if (lazadaUserWVPlugin != null) {
                wrLazadaUserWVPlugin = new WeakReference<>(lazadaUserWVPlugin);
            } else {
                wrLazadaUserWVPlugin = null;
            }

            return this;
        }

        public LoginBroadcast setWVCallBackContext(WVCallBackContext callback) {
            wvCallBackContext = callback;
            return this;
        }
        public void setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
        }


        /**
         * Reads the useNewErrorCallback key of the domain_trusted remote config. Any value other
         * than "true" (case ignored) gives false, as does any throw, so a missing config falls
         * back to the plain error path.
         */
        private boolean useNewErrorCallback() {
            try {
                return Boolean.parseBoolean(RemoteConfigSys.getInstance()
                        .getConfig("domain_trusted", ORANGE_MODULE_ERROR_CALLBACK, "").getDataString());
            }catch (Throwable e){
                return false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are dropped before logging.
            if (TextUtils.isEmpty(action)) {
                return;
            }

            Log.i(TAG, "on recieve action:" + action);

            if (TextUtils.equals(action, ACTION_AUTH_STARTED)) {
                // do nothing now
            } else if (TextUtils.equals(action, ACTION_AUTH_SUCCESS)) {
                // AUTH_SUCCESS answers with a fresh getUserInfo payload through the stored
                // callback, and only while the plugin is still reachable, since getUserInfo needs
                // the plugin's context for utdId.
                if (wrLazadaUserWVPlugin != null) {
                    LazadaUserWVPlugin lazadaUserWVPlugin = wrLazadaUserWVPlugin.get();

                    WVCallBackContext callbackRef = wvCallBackContext;
                    if (lazadaUserWVPlugin != null) {
                        lazadaUserWVPlugin.getUserInfo(callbackRef);
                    }
                }
            } else if (TextUtils.equals(action, ACTION_AUTH_ERROR)) {
                onFailed();
            } else if (TextUtils.equals(action, ACTION_AUTH_SIGN_OUT)) {
                onSinOut();
            } else if (TextUtils.equals(action, ACTION_AUTH_CANCEL)) {
                onCanceled();
            }
        }

        private void onFailed() {
            WVCallBackContext callbackRef = wvCallBackContext;
            if (callbackRef != null) {
                // A plain error is sent unless both the remote flag and keepAlive are set.
                // Otherwise the callback is kept alive and receives a success payload whose
                // loginCallbackType is the error value.
                if( !(useNewErrorCallback() && keepAlive)) {
                    callbackRef.error();
                }else {
                    WVResult wvResult = new WVResult("HY_SUCCESS");
                    wvResult.addData(LOGIN_CALLBACK_TYPE, LOGIN_CALLBACK_TYPE_ERROR);

                    callbackRef.successAndKeepAlive(wvResult.toJsonString()); //保留Callback
                }
            }
        }
        private void onSinOut() {
            WVCallBackContext callbackRef = wvCallBackContext;
            if (callbackRef != null) {
                // Without keepAlive, sign-out ends the callback with a plain success. With
                // keepAlive it sends a kept-alive success whose loginCallbackType is the sign-out
                // value.
                if( !keepAlive) {
                    callbackRef.success();
                }else {
                    WVResult wvResult = new WVResult("HY_SUCCESS");
                    wvResult.addData(LOGIN_CALLBACK_TYPE, LOGIN_CALLBACK_TYPE_SIGNOUT);

                    callbackRef.successAndKeepAlive(wvResult.toJsonString()); //保留Callback
                }
            }
        }
        private void onCanceled() {
            WVCallBackContext callbackRef = wvCallBackContext;
            if (callbackRef != null) {
                // Cancel always reports success with success "false". With keepAlive the payload
                // also carries loginCallbackType, e.g. {success:"false",
                // loginCallbackType:"AUTH_CANCEL"}, and the callback stays open.
                WVResult wvResult = new WVResult();
                wvResult.addData("success", "false");

                if( !keepAlive) {
                    callbackRef.success(wvResult);
                }else {
                    wvResult.addData(LOGIN_CALLBACK_TYPE, LOGIN_CALLBACK_TYPE_CANCEL);
                    callbackRef.successAndKeepAlive(wvResult.toJsonString()); //保留Callback
                }
            }
        }

        /**
         * Unregisters from the same application-wide LocalBroadcastManager used at registration
         * and clears the plugin's pointer to this receiver, so a later registration builds a new
         * receiver instead of rebinding this one.
         */
        public void unRegister() {
            LocalBroadcastManager bm = LocalBroadcastManager.getInstance(LazGlobal.sApplication);
            bm.unregisterReceiver(this);

            if (wrLazadaUserWVPlugin != null) {
                LazadaUserWVPlugin lazadaUserWVPlugin = wrLazadaUserWVPlugin.get();

                if (lazadaUserWVPlugin != null) {
                    lazadaUserWVPlugin.loginBroadcastReceiver = null;
                }
            }
        }

    }
}
