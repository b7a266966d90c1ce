// Stand-in for the maker's API gateway client (outside code): the app's login, as the client sees it.
package com.taobao.tao.remotebusiness.login;

import android.os.Bundle;

import c.v.a0.d.f.a_2;

public interface IRemoteLoginAdapter {
    void login(onLoginListener listener, boolean showLoginUI);

    boolean isSessionValid();

    boolean isLogining();

    a_2 getLoginContext();

    void setSessionInvalid(Bundle bundle);
}
