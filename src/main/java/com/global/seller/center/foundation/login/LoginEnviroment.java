/*
 * Turns a server auto-login reply into fields on an Account, switches the app's country and region
 * state, and sends mtop requests aimed at a chosen country's domains with i18n headers. autoLogin
 * checks the stored account and builds the u, t and lang parameters. It sends them through
 * sendMtopRequest, and on success feeds the result into applyLoginData through updateAccount
 * before calling the listener. switchCountry stores the country and region ID first and only then
 * refreshes the domain config and the mtop country.
 */
package com.global.seller.center.foundation.login;

import android.text.TextUtils;

import app.seller.kit.core.foundation.data.user.UserStore;
import com.sellerapp.core.shared.feature.login.country.CountryManager;
import app.seller.kit.core.middleware.config.domain.DomainConfig;
import app.seller.kit.core.middleware.context.debug.AppRunState;
import app.seller.kit.core.middleware.context.i18n.I18NUtil;
import app.seller.kit.core.middleware.net.DomainProvider;

import com.global.seller.center.foundation.login.multi_account.AccountInfo;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.foundation.session.domain.Account;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.MtopListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginEnviroment {
    /**
     * API name sent by autoLogin; MtopLoginImpl holds the same string in its own constant.
     */
    public static final String MTOP_AUTO_LOGIN = "mtop.lazada.lsms.user.autoLogin";

    /**
     * Callback for autoLogin: fail reasons are fixed texts for the local checks, or the server's
     * retMsg when the request errors.
     */
    public interface AutoLoginListener {
        void onLoginSuccess(AccountInfo accountInfo);
        void onLoginFail(String reason);
    }

    public static void updateAccount(Account account, JSONObject data) {
        applyLoginData(account, data);
    }

    /**
     * Writes the same ID to both I18NUtil and UserStore so the two stores stay in step.
     */
    public static void saveUserId(String userId) {
        I18NUtil.saveUserId(userId);
        UserStore.getInstance().saveUserId(userId);
    }

    /**
     * The country is switched before the user ID is saved.
     */
    public static void switchCountryAndSaveUser(String countryName, String userId) {
        switchCountry(countryName);
        saveUserId(userId);
    }

    /**
     * Merges selectively: null data changes nothing, and keys absent from data leave the old
     * values in place.
     */
    public static void applyLoginData(Account account, JSONObject data) {
        if (data == null) {
            return;
        }
        // A present "module" array replaces account.module wholesale and drops empty names, e.g.
        // ["a","","b"] gives [a, b]; an empty array gives an empty list, while a missing key keeps
        // the old list.
        JSONArray modules = data.optJSONArray("module");
        if (modules != null) {
            List<String> accountModules = new ArrayList<>();
            for (int i = 0, size = modules.length(); i < size; i++) {
                String name = modules.optString(i);
                if (!TextUtils.isEmpty(name)) {
                    accountModules.add(name);
                }
            }
            account.module = accountModules;
        }

        // The mere presence of the key sets needBinddingPhone to true, even when the phone value
        // is empty.
        if (data.has("phone")) {
            account.phone = data.optString("phone");
            account.needBinddingPhone = true;
        }
        if (data.has("isMaster")) {
            account.isMaster = data.optInt("isMaster");
        }
        // Missing expire keys reach LoginModule as 0, since optLong returns 0 for absent keys.
        LoginModule.updateTokenExpireTime(account,
                data.optLong("sessionExpireTime"),
                data.optLong("tokenExpireTime"));

        // optString gives "" for a missing sid, so an absent or empty sid keeps the old one.
        String sid = data.optString("sid");
        if (!TextUtils.isEmpty(sid)) {
            account.sid = sid;
        }
    }

    public static void switchCountry(String countryName) {
        I18NUtil.setCountry(countryName);
        String regionId = CountryManager.getInstance().getRegionId(countryName);
        I18NUtil.setRegionId(regionId);

        DomainConfig.refresh();

        AppRunState.getInstance().switchMtopCountry();
    }

    public static void autoLogin(AccountInfo accountInfo, final AutoLoginListener listener) {
        if (accountInfo == null) {
            if (listener != null) {
                listener.onLoginFail("no account info!");
            }
            return;
        }
        final Account account = accountInfo.getAccount();
        String userId = account.userId;
        String sessionId = account.refreshToken;
        final String languageName = accountInfo.getLanguageName();
        final String countryName = accountInfo.getCountryName();
        // The language comes from the account's own country region, not the app's current region,
        // so the request matches the account being restored.
        final String lang = I18NUtil.getLang(I18NUtil.getRegionId(countryName));
        // The refresh token is sent as the "t" parameter; without it or a user ID no request is
        // made.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(sessionId)) {
            if (listener != null) {
                listener.onLoginFail("invalid account info!");
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("u", userId);
        params.put("t", sessionId);
        params.put("lang", lang);
        sendMtopRequest(MTOP_AUTO_LOGIN, countryName, languageName, params, new DegradeMtopListener() {
            @Override
            public void onResponseSuccess(String responseKey, String ret, JSONObject result) {
                // Mutates the account held inside accountInfo in place, so the listener receives
                // the updated object.
                LoginEnviroment.updateAccount(account, result);
                if (listener != null) {
                    listener.onLoginSuccess(accountInfo);
                }
            }

            @Override
            public void onResponseError(String responseKey, String retMsg, JSONObject result) {
                if (listener != null) {
                    listener.onLoginFail(retMsg);
                }
            }
        });
    }

    // 使用指定语言/区域发送mtop请求
    public static void sendMtopRequest(String api, String countryName, String languageName, Map<String, String> params, MtopListener listener) {
        DomainProvider domainProvider = new DomainProvider();
        // Builds three domains, index 0 to 2, for the given country rather than the current one,
        // and hands all three to NetUtil.
        String[] domains = {
                // 使用指定国家的域名
                domainProvider.getMtopDomain(0, countryName),
                domainProvider.getMtopDomain(1, countryName),
                domainProvider.getMtopDomain(2, countryName)
        };
        Map<String, String> headers = new HashMap<>();
        // Headers carry the region and language of the given country, so the server answers for
        // that locale whatever the app is set to.
        String regionId = I18NUtil.getRegionId(countryName);
        String language = I18NUtil.getLanguage(countryName, languageName);
        headers.put("x-i18n-regionID", regionId);
        headers.put("x-i18n-language", language);
        NetUtil.requestWithDomains(domains, api, params, headers, listener);
    }
}
