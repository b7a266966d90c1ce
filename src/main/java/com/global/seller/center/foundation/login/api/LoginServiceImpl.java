package com.global.seller.center.foundation.login.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.global.seller.center.foundation.login.LoginEnviroment;
import com.global.seller.center.foundation.login.multi_account.AccountInfo;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.foundation.session.domain.Account;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.router.api.IServiceResultListener;
import com.sellerapp.core.shared.feature.login.LoginService;

import sdk.lib.app.base.module.event.SessionChangeNotifier;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The sign-in service: makes a signed-in account the current session (LoginModule) and keeps the
 * list of accounts signed in on this device (email, country, language; the account itself is in
 * LoginModule's store under its email).
 */
public class LoginServiceImpl implements ILoginService {

    /**
     * The list is JSON text under KEY_ACCOUNTS: [{email, userId, country, language}].
     */
    public static final String SP_NAME = "multi_account";
    public static final String KEY_ACCOUNTS = "accounts";

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** Sign-in again after the session could not be renewed: the login page says so (session_fail). */
    @Override
    public void login(IServiceResultListener listener) {
        // The listener is not called here.
        loginPage(AppContextHolder.getTopActivity()).thenExtra().putBoolean("session_fail", true).start();
    }

    /** The login route, opened from the screen on top (else from the app). */
    private static Dragon loginPage(Activity top) {
        // Without a screen on top, the route starts from the application context.
        return Dragon.navigation(top != null ? top : AppContextHolder.getContext(),
                NavUri.get().scheme(EnvConfig.getScheme()).host(EnvConfig.getHost()).path("login"));
    }

    /** Signs the current account in again with its refresh token. */
    @Override
    public void autoLogin(final IServiceResultListener listener) {
        // The current account is looked up by user id in the saved list. It is null when that id
        // is not listed.
        AccountInfo current = findAccount(LoginModule.getInstance().getUserId());
        LoginEnviroment.autoLogin(current, new LoginEnviroment.AutoLoginListener() {
            @Override
            public void onLoginSuccess(AccountInfo accountInfo) {
                // The renewed account replaces the current session under its email.
                LoginModule.getInstance().switchEmail(accountInfo.getEmail(), accountInfo.getAccount());
                if (listener != null) {
                    listener.onSuccess(accountInfo);
                }
            }

            @Override
            public void onLoginFail(String reason) {
                if (listener != null) {
                    listener.onError("AUTO_LOGIN_FAIL", reason);
                }
            }
        });
    }

    /** Signs out and, as a signed-out start does, opens the login screen in place of the session's screens. */
    @Override
    public void logout(IServiceResultListener listener) {
        // The session is cleared before the login page opens, so the page starts signed out.
        LoginModule.getInstance().logout();
        Activity top = AppContextHolder.getTopActivity();
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to the signed-in
        // screens.
        loginPage(top).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        if (top != null) {
            top.finish();
        }
        if (listener != null) {
            listener.onSuccess(null);
        }
    }

    /**
     * The account becomes the current session, its country and language the app's, and it joins the
     * list; the app's parts are told of the sign-in.
     */
    @Override
    public void dispatchLoginSuccess(String email, AccountInfo info) {
        Account account = info.getAccount();
        // With a country, the user id is saved while switching country. Without one, only the user
        // id is saved.
        if (!TextUtils.isEmpty(info.getCountryName())) {
            LoginEnviroment.switchCountryAndSaveUser(info.getCountryName(), account.userId);
        } else {
            LoginEnviroment.saveUserId(account.userId);
        }
        if (!TextUtils.isEmpty(info.getLanguageName())) {
            LoginService.saveLanguage(info.getLanguageName());
        }
        // Country and language are saved before the session switch and the notice, so listeners
        // see them.
        LoginModule.getInstance().switchEmail(email, account);
        // saveAccount replaces any earlier entry for this user id, with email, country and
        // language from this sign-in.
        saveAccount(new AccountInfo(account, email, info.getCountryName(), info.getLanguageName()));
        SessionChangeNotifier.getInstance().notifyChanged(); // the sign-in's message to the app's parts
    }

    @Override
    public void switchAccount(String userId, AccountInfo info, IServiceResultListener listener) {
        // the account screens pass only the user id
        if (info == null) {
            info = findAccount(userId);
        }
        dispatchLoginSuccess(info.getEmail(), info);
        if (listener != null) {
            listener.onSuccess(info);
        }
    }

    @Override
    public List<AccountInfo> getAllAccountInfos() {
        List<AccountInfo> list = new ArrayList<>();
        JSONArray array = readAccounts();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            String email = item.optString("email");
            // Entries whose email has no Account in LoginModule's store are left out of the result
            // but stay in the list.
            Object account = LoginModule.getEmailData(email);
            if (account instanceof Account) {
                list.add(new AccountInfo((Account) account, email, item.optString("country"), item.optString("language")));
            }
        }
        return list;
    }

    @Override
    public boolean removeAccountInfo(String userId) {
        JSONArray array = readAccounts();
        JSONArray kept = new JSONArray();
        boolean removed = false;
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Every entry with that user id is dropped. The list is written back even when nothing
            // matched.
            if (TextUtils.equals(userId, item.optString("userId"))) {
                removed = true;
            } else {
                kept.put(item);
            }
        }
        prefs().edit().putString(KEY_ACCOUNTS, kept.toString()).apply();
        return removed;
    }

    @Override
    public void removeAllAccountInfos() {
        // Only the list is cleared; the accounts in LoginModule's store stay.
        prefs().edit().remove(KEY_ACCOUNTS).apply();
    }

    /** A session is usable while it has a sid that has not expired. */
    @Override
    public boolean isLoginCookieValid() {
        LoginModule session = LoginModule.getInstance();
        // A sid must exist and must not have expired.
        return !TextUtils.isEmpty(session.getSessionId()) && !session.isSidExpired();
    }

    private AccountInfo findAccount(String userId) {
        for (AccountInfo info : getAllAccountInfos()) {
            if (TextUtils.equals(userId, info.getUserId())) {
                return info;
            }
        }
        return null;
    }

    private void saveAccount(AccountInfo info) {
        // Removing first keeps one entry per user id and moves it to the end. Example: [A, B] with
        // A saved again gives [B, A]. The list is read after the removal because removeAccountInfo
        // writes it back.
        removeAccountInfo(info.getUserId());
        JSONArray array = readAccounts();
        try {
            JSONObject item = new JSONObject();
            item.put("email", info.getEmail());
            item.put("userId", info.getUserId());
            item.put("country", info.getCountryName());
            item.put("language", info.getLanguageName());
            array.put(item);
        } catch (Exception e) {
            return;
        }
        prefs().edit().putString(KEY_ACCOUNTS, array.toString()).apply();
    }

    private JSONArray readAccounts() {
        try {
            // A missing key, or text that does not parse, reads as an empty list.
            return new JSONArray(prefs().getString(KEY_ACCOUNTS, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
