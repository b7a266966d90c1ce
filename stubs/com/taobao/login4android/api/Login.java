// Stand-in for the maker's sign-in SDK (outside code; a sign-in service is not rebuilt): no one signs in to it here, so a
// sign-in ends failed and the user's nick, id and session stay empty; a sign-out is told as done.
package com.taobao.login4android.api;

import android.taobao.windvane.config.GlobalConfig;

import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

public class Login {

    public static void login(boolean showUi) {
        LoginBroadcastHelper.send(GlobalConfig.context, LoginAction.NOTIFY_LOGIN_FAILED);
    }

    public static void logout(boolean showUi) {
        LoginBroadcastHelper.send(GlobalConfig.context, LoginAction.NOTIFY_LOGOUT);
    }

    public static String getNick() {
        return null;
    }

    public static String getUserId() {
        return null;
    }

    public static String getSid() {
        return null;
    }
}
