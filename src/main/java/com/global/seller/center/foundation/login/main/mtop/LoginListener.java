/*
 * Turns a login response into app state and UI callbacks. The constructors set the country, the
 * language, the add-account value and isFromSixinOneCountry, and setParams supplies the callback
 * and email. A success payload either carries a redirect for onGoToRegister or is copied into an
 * Account, per-user preferences and token times, which are then handed to ILoginService. A failure
 * may request a captcha or report the error and remaining counts; when isFromSixinOneCountry is
 * set, it logs out instead. Each callback is posted to the UI thread and checked again there,
 * because onDestroy may clear it in the meantime.
 */
package com.global.seller.center.foundation.login.main.mtop;

import android.text.TextUtils;

import com.framework.service.core.manager.ServiceLocator;
import com.seller.app.base.foundation.login.LoginSettings;
import com.seller.app.base.foundation.login.R;
import com.seller.app.base.middleware.core.UserPreferences;
import com.seller.app.base.middleware.core.country.CountryUtils;
import com.seller.app.base.middleware.core.runtime.AppRuntime;
import com.seller.app.base.middleware.core.util.StringUtils;
import com.seller.app.base.middleware.kit.utils.AppUtils;
import com.global.seller.center.middleware.log.DebugLog;
import com.seller.app.base.middleware.ui.view.state.UiStateManager;
import com.global.seller.center.globalui.toast.ToastUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.global.seller.center.foundation.login.api.ILoginService;
import com.global.seller.center.foundation.login.main.OnLoginCallback;
import com.global.seller.center.foundation.login.multi_account.AccountInfo;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.foundation.session.domain.Account;
import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginListener extends DegradeMtopListener {
    public static final String Tag = "LoginListener";
    /**
     * Value of the response's openCaptcha field that asks for a secure captcha. optInt yields 0
     * when the field is missing, so a missing field never matches.
     */
    public static final int OPEN_CAPTCHA = 1;


    public OnLoginCallback mCallback;
    /**
     * Kept across responses, so a failure without counts reports the values from the last response
     * that had them.
     */
    public int mErrorCount; //登录错误累计次数
    public int mLeftCount; //登录错误剩余次数
    public int mRet;
    public String mEmail;
    public String mCountryName;
    public String mLanguageName;
    public boolean mAddNewAccount;
    public boolean isFromSixinOneCountry = false;// 是否是六合一国家

    public LoginListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCallback = null;
    }

    @Override
    public void onResponseError(String errorCode, String errorMsg, JSONObject data) {
        DebugLog.log("Login", "onResponseError:" + data);
        // With the flag set, a failure shows a toast, logs out through ILoginService if one is
        // registered, clears the UI state and records the alarm. It then returns without calling
        // mCallback.
        if (isFromSixinOneCountry) {
            ToastUtils.show(AppRuntime.getContext(), R.string.lazada_login_operation_failed_please_try_again_later, new Object[0]);
            // 退出登录
            ILoginService loginService = ServiceLocator.getInstance().getService(ILoginService.class);
            if (loginService != null) {
                loginService.logout(null);
            }
            UiStateManager.getInstance().clear();
            AppMonitor.Alarm.commitFail("Page_login", "login", "Six_in_One", errorCode, errorMsg);
            return;
        }
        if (data != null) {
            int isOpenCaptcha = data.optInt("openCaptcha");
            // A captcha request posts onOpenSecureCaptcha and returns before the counts are read
            // or a failure alarm is recorded.
            if (isOpenCaptcha == OPEN_CAPTCHA) {
                if (mCallback != null) {
                    AppRuntime.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                mCallback.onOpenSecureCaptcha();
                            }
                        }
                    });
                }
                return;
            }
            String count = data.optString("errorCount");

            String leftCount = data.optString("leftCount");
            // Both counts are parsed only when errorCount is non-empty. If errorCount is 3 and
            // leftCount is empty, mErrorCount becomes 3 and the second parse throws, so mLeftCount
            // keeps its earlier value.
            if (!TextUtils.isEmpty(count)) {
                try {
                    mErrorCount = Integer.valueOf(count);
                    mLeftCount = Integer.valueOf(leftCount);
                } catch (NumberFormatException e) {

                }
            }
        }
        AppMonitor.Alarm.commitFail("Page_login", "login", errorCode, errorMsg);
        if (mCallback != null) {
            AppRuntime.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        // The counts are read from the fields when the task runs, not when it was
                        // posted.
                        mCallback.onLoginFailure(errorCode, mErrorCount, mLeftCount, errorMsg);
                    }
                }
            });
        }
    }

    @Override
    public void onResponseSuccess(String errorCode, String errorMsg, JSONObject data) {
        // 响应中包含会话凭证，不写入日志
        DebugLog.log("Login", "onResponseSuccess");
        // A null payload does nothing: no account is built, no alarm is recorded and no callback
        // runs.
        if (data != null) {
            String url;
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // becomes Java null here and in the similar reads below.
            if (data.isNull("redirectUrl")) {
                url = null;
            } else {
                url = data.optString("redirectUrl");
            }
            // A non-empty redirect ends the login here. Only onGoToRegister is posted; no account
            // is built and no success is dispatched.
            if (StringUtils.isNotEmpty(url)) {
                if (mCallback != null) {
                    AppRuntime.runOnUiThread(() -> {
                        if (mCallback != null) {
                            mCallback.onGoToRegister(url);
                        }
                    });
                }
                return;
            }
            Account account = new Account();
            String count;
            if (data.isNull("errorCount")) {
                count = null;
            } else {
                count = data.optString("errorCount");
            }
            // An errorCount that is not a whole number is ignored, and account.errorCount keeps
            // its default.
            if (!TextUtils.isEmpty(count)) {
                try {
                    account.errorCount = Integer.valueOf(count);
                } catch (NumberFormatException e) {

                }
            }
            String email;
            if (data.isNull("email")) {
                email = null;
            } else {
                email = data.optString("email");
            }
            if (!TextUtils.isEmpty(email)) {
                mEmail = email;
            }
            account.userName = data.isNull("userName") ? null : data.optString("userName");
            account.userId = data.isNull("userId") ? null : data.optString("userId");
            // The response's shortCode fills sellerId, shorCode and showNick, while the response's
            // sellerId goes to realSellerId.
            account.sellerId = data.isNull("shortCode") ? null : data.optString("shortCode");
            account.shorCode = account.showNick = account.sellerId;
            account.realSellerId = data.isNull("sellerId") ? null : data.optString("sellerId");
            account.shopId = data.optLong("shopId");
            account.shopName = data.isNull("shopName") ? null : data.optString("shopName");
            account.isMaster = data.optInt("isMaster");
            // Any non-null phone marks the account as needing phone binding and stores the number.
            if (data.has("phone") && !data.isNull("phone")) {
                account.needBinddingPhone = true;
                account.phone = data.optString("phone");
            }
            if (data.has("logoName") && !data.isNull("logoName")) {
                account.avatarUrl = AppUtils.buildImageUrl(data.optString("logoName"), true);
            }
            account.sid = data.isNull("sid") ? null : data.optString("sid");
            account.refreshToken = data.isNull("refreshToken") ? null : data.optString("refreshToken");

            LoginModule.updateTokenExpireTime(account, data.optLong("sessionExpireTime"), data.optLong("tokenExpireTime"));

            String countryCode = CountryUtils.getCountryCode(mCountryName);
            // crossboard is stored as true only when the response sets crossboard and the country
            // resolves to my, or when isFromSixinOneCountry is set. For example, crossboard true
            // with country code sg stores false.
            if ((data.optBoolean("crossboard") && "my".equals(countryCode)) || isFromSixinOneCountry) {
                UserPreferences.forUser(account.userId).putBoolean("crossboard", true);
            } else {
                UserPreferences.forUser(account.userId).putBoolean("crossboard", false);
            }
            UserPreferences.forUser(account.userId).putBoolean("isNewSeller", data.optBoolean("newSeller")); // 判断是否是新用户

            // Empty module entries are skipped. Without a module array, account.module is not
            // assigned here.
            JSONArray arrays = data.optJSONArray("module");
            if (arrays != null) {
                account.module = new ArrayList<>();
                int size = arrays.length();
                for (int i = 0; i < size; i++) {
                    String module = arrays.optString(i);
                    if (!TextUtils.isEmpty(module)) {
                        account.module.add(module);
                    }
                }
            }

            // When adding another account, the chosen country and language are saved through
            // LoginSettings.
            if (mAddNewAccount) {
                LoginSettings.save(mCountryName, mLanguageName);
            }

            // With no email from setParams or the response, a fallback made of the current
            // country, @, and the user id is used.
            if (TextUtils.isEmpty(mEmail)) {
                mEmail = CountryUtils.getCurrentCountry() + "@" + account.userId;
            }
            // 派发登录成功消息
            ILoginService loginService = ServiceLocator.getInstance().getService(ILoginService.class);
            if (loginService != null) {
                AccountInfo info = new AccountInfo(account, mEmail, mCountryName, mLanguageName);
                // A new account goes through switchAccount and a normal login goes through
                // dispatchLoginSuccess. With no registered ILoginService neither runs, but the
                // alarm and onLoginSuccess below still do.
                if (mAddNewAccount) {
                    loginService.switchAccount(account.userId, info, null);
                } else {
                    loginService.dispatchLoginSuccess(mEmail, info);
                }
            }
            if (isFromSixinOneCountry) {
                AppMonitor.Alarm.commitSuccess("Page_login", "login", "Six_in_One");
            } else {
                AppMonitor.Alarm.commitSuccess("Page_login", "login");
            }
            if (mCallback != null) {
                AppRuntime.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onLoginSuccess();
                        }
                    }
                });
            }
        }
    }

    /**
     * Must be called before a response arrives for the callbacks to fire, because no constructor
     * sets mCallback.
     */
    public void setParams(OnLoginCallback callback, String email) {
        mCallback = callback;
        mEmail = email;
    }

    /**
     * countryCode and languageCode are stored as mCountryName and mLanguageName. mCountryName is
     * later resolved again through CountryUtils.getCountryCode.
     */
    public LoginListener(boolean addNewAccount,
                         boolean isSixin,
                         String countryCode,
                         String languageCode) {
        isFromSixinOneCountry = isSixin;
        mCountryName = countryCode;
        mLanguageName = languageCode;

        mAddNewAccount = addNewAccount;
    }

    public LoginListener(boolean addNewAccount,
                         String countryCode,
                         String languageCode) {
        this(addNewAccount, false, countryCode, languageCode);
    }

    /**
     * A plain login: no account is added and isFromSixinOneCountry is false.
     */
    public LoginListener(String countryCode, String languageCode) {
        this(false, false, countryCode, languageCode);
    }


}
