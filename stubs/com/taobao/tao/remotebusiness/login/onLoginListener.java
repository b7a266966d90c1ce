// Stand-in for the mtop client SDK (outside code): told when a login the client asked for ends.
package com.taobao.tao.remotebusiness.login;

public interface onLoginListener {
    void onLoginSuccess();

    void onLoginFail();
}
