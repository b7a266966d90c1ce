package com.seller.base.core.kit.common.account;

import com.global.seller.center.foundation.session.LoginModule;

/**
 * The signed-in account under the name AccountManager (see LoginModule).
 */
public class AccountManager {

    private static final AccountManager sInstance = new AccountManager();

    public static AccountManager getInstance() {
        return sInstance;
    }

    public String getUserId() {
        // Asked of LoginModule on each call, so it follows sign-in and sign-out; no id is kept
        // here.
        return LoginModule.getInstance().getUserId();
    }
}
