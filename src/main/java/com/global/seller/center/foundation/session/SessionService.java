package com.global.seller.center.foundation.session;

import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.session.api.ISessionService;

import java.util.List;

/**
 * The session service over LoginModule: who is signed in, and the session a re-login brought.
 */
public class SessionService implements ISessionService {

    @Override
    public boolean isLogin() {
        return AppContextHolder.isLogin();
    }

    @Override
    public String getUserId() {
        return LoginModule.getInstance().getUserId();
    }

    @Override
    public String getSellerId() {
        return LoginModule.getInstance().getSellerId();
    }

    /** The new sid and the account's cookies (modules) replace the old ones. */
    @Override
    public void saveLoginData(String sid, List<String> accountModules) {
        LoginModule.getInstance().setSessionId(sid);
        LoginModule.getInstance().setCookies(accountModules);
    }
}
