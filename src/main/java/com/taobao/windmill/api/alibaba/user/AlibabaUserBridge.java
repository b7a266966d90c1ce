/*
 * Connects script-side login calls to the Login API. doLogin registers a LoginReceiver and then
 * starts login; the receiver later answers the same JS callback from the login broadcast and
 * unregisters itself. doLogout answers at once with an empty result, while getUserInfo and isLogin
 * read the current session synchronously.
 */
package com.taobao.windmill.api.alibaba.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.api.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.windmill.api.basic.user.AbstractUserBridge;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 淘宝-用户相关接口
 *
 */
public class AlibabaUserBridge extends AbstractUserBridge {

    @Override
    public void doLogin(Map<String, Object> args, JSInvokeContext context) {
        //先注册广播
        LoginReceiver br = new LoginReceiver(context);
        // Registration comes before Login.login so that a result broadcast sent soon after login
        // starts still reaches this receiver and the JS callback gets answered.
        LoginBroadcastHelper.registerLoginReceiver(context.getContext(), br);
        boolean call = true;
        Login.login(call);
    }

    @Override
    public void doLogout(Map<String, Object> args, JSInvokeContext context) {
        boolean call = false;
        Login.logout(call);
        // The reply is sent right after Login.logout returns, without waiting for any logout
        // broadcast.
        context.success(new HashMap());
    }

    @Override
    /**
     * 淘宝当前用户信息
     */
    public JSONObject getUserInfo(Map<String, Object> args) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("nick", Login.getNick());
        jsonObject.put("userId", Login.getUserId());
        return jsonObject;
    }

    @Override
    public boolean isLogin(Map<String, Object> args) {
        String sid = Login.getSid();
        // Login state is judged only by whether a session id exists.
        return sid != null;
    }


    /**
     * Holds one JS callback context; each instance is meant to answer one login outcome and then
     * unregister itself.
     */
    public static class LoginReceiver extends BroadcastReceiver {


        public JSInvokeContext jsContext;

        public LoginReceiver(JSInvokeContext jsContext) {
            this.jsContext = jsContext;
        }

        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // An action string that is not the name of a LoginAction constant makes valueOf throw
            // IllegalArgumentException.
            LoginAction loginAction = LoginAction.valueOf(action);
            switch (loginAction) {
                case NOTIFY_LOGIN_SUCCESS:
                    LoginBroadcastHelper.unregisterLoginReceiver(arg0, this);
                    Map<String, Object> map = new HashMap<>();
                    map.put("status", "success");
                    Map<String, String> userInfo = new HashMap<>();
                    String nick = Login.getNick();
                    String userId = Login.getUserId();
                    userInfo.put("nick", nick);
                    userInfo.put("userId", userId);
                    // The JS result is {status: "success", info: {nick, userId}}, with both values
                    // read after the success broadcast has arrived.
                    map.put("info", userInfo);
                    if (jsContext != null) {
                        jsContext.success(map);
                    }
                    break;
                case NOTIFY_LOGIN_FAILED:
                // Failure and cancel share one path, and both reach JS as {status: "failed"}
                // through failed.
                case NOTIFY_LOGIN_CANCEL:
                    LoginBroadcastHelper.unregisterLoginReceiver(jsContext.getContext(), this);

                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("status", "failed");
                    if (jsContext != null) {
                        jsContext.failed(map1);
                    }

                    break;
                case NOTIFY_LOGOUT:
                    // A logout broadcast is reported as {status: "success"} with no user info.
                    LoginBroadcastHelper.unregisterLoginReceiver(jsContext.getContext(), this);
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("status", "success");
                    if (jsContext != null) {
                        jsContext.success(map2);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
