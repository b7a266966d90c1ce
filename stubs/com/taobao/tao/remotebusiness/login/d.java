// Stand-in for the maker's API gateway client (outside code, obfuscated name kept as callers use it): holds the app's login
// adapter and gives its login context.
package com.taobao.tao.remotebusiness.login;

import c.v.a0.d.f.a_2;

public class d {
    private static volatile IRemoteLoginAdapter loginAdapter;

    public static void setLoginImpl(IRemoteLoginAdapter adapter) {
        loginAdapter = adapter;
    }

    public static IRemoteLoginAdapter getLoginImpl() {
        return loginAdapter;
    }

    /** The login context of the registered adapter; an empty one when none is registered. */
    public static a_2 c() {
        IRemoteLoginAdapter adapter = loginAdapter;
        a_2 context = adapter == null ? null : adapter.getLoginContext();
        return context == null ? new a_2() : context;
    }
}
