/*
 * Declares sign-in, sign-out and the device's list of signed-in accounts, which are found by user
 * id; results of asynchronous calls go to an IServiceResultListener.
 */
package com.global.seller.center.foundation.login.api;

import com.global.seller.center.foundation.login.multi_account.AccountInfo;
import com.global.seller.center.router.api.IServiceResultListener;

import java.util.List;

/**
 * Sign-in of the seller accounts kept on this device.
 */
public interface ILoginService {

    void login(IServiceResultListener listener);

    void autoLogin(IServiceResultListener listener);

    void logout(IServiceResultListener listener);

    void dispatchLoginSuccess(String email, AccountInfo info);

    /**
     * info may be null; the account is then looked up by userId among the saved accounts.
     */
    void switchAccount(String userId, AccountInfo info, IServiceResultListener listener);

    List<AccountInfo> getAllAccountInfos();

    boolean removeAccountInfo(String userId);

    void removeAllAccountInfos();

    boolean isLoginCookieValid();
}
