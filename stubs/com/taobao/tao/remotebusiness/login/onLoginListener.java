// Stand-in for the maker's API gateway client (outside code): told when a login the client asked for ends.
package com.taobao.tao.remotebusiness.login;

public interface onLoginListener {
    void onLoginSuccess();

    void onLoginFail();
}
