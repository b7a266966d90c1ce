/*
 * Exposes info, login and logout as JS bridge methods and leaves account lookups and actions to
 * subclasses through getUserInfo, isLogin, doLogin and doLogout. info, and login when the user is
 * already logged in, answer directly from getUserInfo. A logged-out login and a logged-in logout
 * pass the invoke context to the subclass, which must then answer it. Every abstract hook is
 * called with a null parameter map.
 */
package com.taobao.windmill.api.basic.user;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractUserBridge extends JSBridge {

    public static final String NICK_KEY = "nick";
    public static final String USER_ID_KEY = "userId";

    /**
     * Always answers with success, with isLogin as the string "true" or "false". The nick and
     * userId are copied both at the top level and under info only when both are non-empty, so nick
     * "a" with an empty userId gives a reply holding just isLogin "false".
     */
    @JSBridgeMethod
    public void info(JSONObject params, final JSInvokeContext context) {
        JSONObject userInfo = getUserInfo(null);
        String nick = userInfo.getString(NICK_KEY);
        String userId = userInfo.getString(USER_ID_KEY);

        String isLogin = "true";
        Map<String, Object> resultMap = new HashMap<>();
        Map<String, String> info = new HashMap<>();

        if(!TextUtils.isEmpty(nick) && !TextUtils.isEmpty(userId)){
            info.put(NICK_KEY, nick);
            info.put(USER_ID_KEY, userId);
            resultMap.put("isLogin", isLogin);
            resultMap.put(NICK_KEY, nick);
            resultMap.put(USER_ID_KEY, userId);
            resultMap.put("info", info);
        }else{
            resultMap.put("isLogin", "false");
        }
        context.success(resultMap);
    }

    public abstract JSONObject getUserInfo(Map<String, Object> param);

    @JSBridgeMethod
    public void login(JSONObject params, final JSInvokeContext context) {
        // Unlike info, this branch does not check nick and userId for emptiness; they are copied
        // as getUserInfo returns them.
        if(isLogin(null)){
            JSONObject userInfo = getUserInfo(null);
            String nick = userInfo.getString(NICK_KEY);
            String userId = userInfo.getString(USER_ID_KEY);

            Map<String, Object> result = new HashMap<>();
            Map<String, String> info = new HashMap<>();
            info.put(NICK_KEY, nick);
            info.put(USER_ID_KEY, userId);
            result.put("status", "success");
            result.put("info", info);
            result.put(NICK_KEY, nick);
            result.put(USER_ID_KEY, userId);
            context.success(result);
        }else{
            doLogin(null, context);
        }
    }

    public abstract void doLogin(Map<String, Object> param, final JSInvokeContext context);

    public abstract boolean isLogin(Map<String, Object> param);

    /**
     * 注销
     */
    @JSBridgeMethod
    public void logout(JSONObject params, final JSInvokeContext context) {
        if(isLogin(null)){
            doLogout(null, context);
        }else{
            Map<String, Object> result = new HashMap<>();
            result.put("status", "failed");
            result.put("message", "alread logout");
            context.failed(result);
        }
    }

    public abstract void doLogout(Map<String, Object> param, final JSInvokeContext context);
}
