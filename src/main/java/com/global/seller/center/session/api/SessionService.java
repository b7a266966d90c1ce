/*
 * Implements ISessionService by delegation: login state comes from AppContextHolder, and the ids
 * and session storage come from the LoginModule singleton.
 */
package com.global.seller.center.session.api;

import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.foundation.session.domain.Account;
import com.global.seller.center.middleware.core.app.AppContextHolder;

import java.util.List;

/**
 * The signed-in session, read from and written to LoginModule.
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

    @Override
    public void saveLoginData(String sid, List<String> accountModules) {
        // The session id is stored even when there is no account.
        LoginModule.getInstance().setSessionId(sid);
        Account account = LoginModule.getInstance().getAccount();
        // Modules are replaced only when both an account and a list exist; a null list keeps the
        // current modules.
        if (account != null && accountModules != null) {
            account.module = accountModules;
        }
    }
}
