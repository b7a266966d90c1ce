/*
 * Keeps the logged-in seller session as one shared instance: the current email, its Account
 * record, a fallback session id, and a short list of recent emails. Building the instance reads
 * the semicolon-joined email list from preferences and loads the first email's Account from the
 * security guard's dynamic data store. In that store, saveEmailData and getEmailData keep each
 * Account serialized under its email as the key. Most setters change the in-memory Account, and
 * some then persist it and fire SessionChangeNotifier. Listeners register through isInitialed and
 * are called back once notifyInitFinish sets the static ready flag.
 */
package com.global.seller.center.foundation.session;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.global.seller.center.middleware.log.Logger;
import sdk.lib.app.base.framework.basic.tools.SerializeUtil;
import common.kit.app.base.middleware.core.env.AppEnv;
import sdk.lib.app.base.framework.common.utils.CacheCleaner;
import com.global.seller.center.middleware.core.utils.StringUtil;
import com.global.seller.center.middleware.log.DebugLog;
import sdk.lib.app.base.framework.feature.messaging.IMDataFetcher;
import sdk.lib.app.base.framework.helper.storage.PreferenceStore;
import sdk.lib.app.base.framework.helper.storage.UuidStore;
import sdk.lib.app.base.module.event.SessionChangeNotifier;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.global.seller.center.foundation.session.OnLoginModuleCallback;
import com.global.seller.center.foundation.session.domain.Account;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 登录模块
 */
public class LoginModule implements Parcelable {

    public static final String Tag = "LoginModule";
    public static final String SHARE_PREFERENCE_KEY = "login_key";

    public static final String ALL_EMAILS = "allemails";

    /**
     * createFromParcel builds no new object: it overwrites the shared instance's fields from the
     * parcel and returns that instance, so unparceling replaces the session state held in this
     * process.
     */
    public static final Creator<LoginModule> CREATOR = new Creator<LoginModule>() {
        @Override
        public LoginModule createFromParcel(Parcel in) {
            LoginModule loginModule = LoginModule.getInstance();
            loginModule.readFromParcel(in);
            return loginModule;
        }

        @Override
        public LoginModule[] newArray(int size) {
            return new LoginModule[size];
        }
    };

    /**
     * Set only by notifyInitFinish, never by init, so init keeps reading storage on each
     * construction until notifyInitFinish has run.
     */
    public static volatile boolean sInitialed = false;

    /**
     * 所有email集合，第一项是当前使用的email，其余为去重后的历史email
     */
    public String[] mAllEmails;
    /**
     * 当前使用email
     */
    public String mLoginEmail;
    /**
     * 当前使用email的account
     */
    public Account mLoginItem;

    /**
     * Used only while mLoginItem is null; getSessionId and setSessionId prefer the Account's sid
     * whenever an Account is loaded.
     */
    public String mSessionId;
    /**
     * refresh token 和 sessionId 过期时间
     */
    public static final long TOKEN_EXPIRED_TIME = 28 * 24 * 60 * 60 * 1000L; // 28天
    /**
     * Both lifetimes are fallbacks in updateTokenExpireTime, added to the current time when the
     * server gives no usable expiry; 23 hours is 82,800,000 ms.
     */
    public static final long SID_EXPIRED_TIME = 23 * 60 * 60 * 1000L; // 23小时

    /**
     * 登录模块回调
     */
    public ConcurrentLinkedQueue<WeakReference<OnLoginModuleCallback>> mCallbacks = new ConcurrentLinkedQueue();

    /**
     * InstanceHolder is initialised on first access, so the constructor, and with it init, runs
     * the first time this is called.
     */
    public static LoginModule getInstance() {
        return InstanceHolder.instance;
    }

    public void init() {
        if (!sInitialed) {
            long startTime = System.currentTimeMillis();
            String allEmails = PreferenceStore.getInstance().getString(SHARE_PREFERENCE_KEY, ALL_EMAILS);
            Log.e(Tag,"job- read email from sp: " + allEmails);
            if (!TextUtils.isEmpty(allEmails)) {
                // The first entry is the current email, because doDealEmails always puts the
                // active email in front before the list is stored.
                mAllEmails = allEmails.split(";");
                mLoginEmail = mAllEmails[0];
                Log.e(Tag,"job- read email from sp: " + mLoginEmail);
                // The stored bytes are deserialized and cast to Account; it stays null when the
                // store has no entry for this email or cannot be reached.
                mLoginItem = (Account) getEmailData(mLoginEmail);
                Log.e(Tag,"job- read email from security: " + mLoginItem);
                if (mLoginItem != null) {
                    // Only whether a refresh token exists is logged, never its value.
                    Log.e(Tag,"mLoginItem token= " + (TextUtils.isEmpty(mLoginItem.refreshToken) ? "empty" : "***"));
                }
            }
            String uuid = UuidStore.get();
            if (!TextUtils.isEmpty(uuid)) {
                UuidStore.set(uuid);
            }
            long endTime = System.currentTimeMillis();
            Log.e(Tag,"login end=" + (endTime - startTime) + "  " + System.currentTimeMillis() / 1000);
        }
    }

    /**
     * 判断LoginModule初始化状态
     */
    public boolean isInitialed(OnLoginModuleCallback callback) {
        Log.e(Tag,"loginModule isInitialed=" + System.currentTimeMillis() / 1000);
        boolean containCallback = false;
        for (WeakReference<OnLoginModuleCallback> weakReference : mCallbacks) {
            OnLoginModuleCallback existIndex = weakReference.get();
            if (existIndex != null && existIndex == callback) {
                containCallback = true;
                break;
            }
        }
        if (!containCallback) {
            mCallbacks.add(new WeakReference<>(callback));
        }
        return sInitialed;
    }

    /**
     * 通知所有监听者LoginModule初始化完成
     */
    public void notifyInitFinish() {
        // The flag is set before the loop, so a callback that calls isInitialed from onLoginReady
        // already sees true.
        sInitialed = true;
        // The queue is not emptied, so calling this again notifies every still-live callback a
        // second time.
        for (WeakReference<OnLoginModuleCallback> callback : mCallbacks) {
            if (callback.get() != null) {
                DebugLog.print("loginModule callback=" + System.currentTimeMillis() / 1000);
                callback.get().onLoginReady();
            }
        }
    }

    public LoginModule() {
        init();
    }

    /**
     * 处理登录邮箱列表
     */
    public static String doDealEmails(String userName, String allEmails) {
        if (TextUtils.isEmpty(allEmails)) {
            return userName;
        } else {
            String[] emails = allEmails.split(";");
            int length = emails.length;
            StringBuilder emailBuilder = new StringBuilder();
            emailBuilder.append(userName).append(";");
            // When userName sits at index 3, the last kept entry ends with ";", for example
            // "a;b;c;d;". split then drops the trailing empty piece.
            for (int i = 0; i < length && i < 4; i++) {
                // userName must be non-null here; switchEmail only calls this with a non-empty
                // email.
                if (!userName.equals(emails[i])) {
                    emailBuilder.append(emails[i]);
                    if (i != 3) {
                        emailBuilder.append(";");
                    }
                }
            }
            return emailBuilder.toString();
        }
    }

    /**
     * 切换登录用户
     */
    public void switchEmail(String account, Account accountInfo) {
        // Worked out before mLoginEmail is overwritten, so it compares the previous email with the
        // new one.
        boolean emailChange = !TextUtils.equals(mLoginEmail, account);
        mLoginEmail = account;
        mLoginItem = accountInfo;
        String allEmails = PreferenceStore.getInstance().getString(SHARE_PREFERENCE_KEY, ALL_EMAILS);
        if (!TextUtils.isEmpty(mLoginEmail)) {
            allEmails = doDealEmails(mLoginEmail, allEmails);
        }
        mAllEmails = allEmails.split(";");
        PreferenceStore.getInstance().putString(SHARE_PREFERENCE_KEY, ALL_EMAILS, allEmails);
        // The IM fetcher gets the new Account's user id and session id before anything is
        // persisted.
        IMDataFetcher.updateParams(getUserId(), getSessionId());
        // The Account is stored under its email only when it has both a refresh token and an
        // email, so an account without a token stays in memory only.
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.refreshToken) && !TextUtils.isEmpty(mLoginEmail)) {
            saveEmailData(mLoginEmail, accountInfo);
        }
        // Moving to a different email clears the "plugin" cache instead of sending a
        // session-change notification; re-selecting the same email only notifies.
        if (emailChange) {
            CacheCleaner.clear(AppEnv.getContext(), "plugin");
        } else {
            SessionChangeNotifier.getInstance().notifyChanged();
        }
    }

    public List getCookies() {
        if (mLoginItem != null) {
            return mLoginItem.module;
        }
        return null;
    }

    public String getPhone() {
        return mLoginItem != null ? mLoginItem.phone : null;
    }

    public String getLoginEmail() {
        return mLoginEmail;
    }

    public String getToken() {
        return mLoginItem != null ? mLoginItem.refreshToken : null;
    }

    /**
     * Falls back to mSessionId only when no Account is loaded, which is the same split
     * setSessionId uses when writing.
     */
    public String getSessionId() {
        return mLoginItem != null ? mLoginItem.sid : mSessionId;
    }

    public String getUserName() {
        return mLoginItem != null ? mLoginItem.userName : null;
    }

    public String getUserId() {
        return mLoginItem != null ? mLoginItem.userId : null;
    }

    public long getShopId() {
        // Returns 0 when no Account is loaded.
        return mLoginItem != null ? mLoginItem.shopId : 0;
    }

    /**
     * 获取sellerId
     */
    @Deprecated
    public String getSellerId() {
        return mLoginItem != null ? mLoginItem.sellerId : null;
    }

    public String getSellerShorCode() {
        return mLoginItem != null ? mLoginItem.shorCode : null;
    }

    public String getMasterId() {
        return mLoginItem != null ? mLoginItem.masterId : null;
    }

    public String getAliId() {
        return mLoginItem != null ? mLoginItem.aliId : null;
    }

    public String getRealSellerId() {
        return mLoginItem != null ? mLoginItem.realSellerId : null;
    }

    public String getShopName() {
        return mLoginItem != null ? mLoginItem.shopName : null;
    }

    public String[] getLoginEmails() {
        return mAllEmails;
    }

    public String getShowNick() {
        return mLoginItem != null ? mLoginItem.showNick : null;
    }

    public String getAvatarUrl() {
        return mLoginItem != null ? mLoginItem.avatarUrl : null;
    }

    public Account getAccount() {
        return mLoginItem;
    }

    public static LoginModule getCurrentAccount() {
        return getInstance();
    }

    public static String getSpmPrefix() {
        return AppEnv.getSpmA();
    }

    /**
     * mLoginItem must be non-null here, because it is dereferenced without a check.
     * refreshEmailData then persists the Account, if it has a token, and notifies.
     */
    public void updateShopInfo(String shopName, String showNick, String logoUrl) {
        mLoginItem.shopName = shopName;
        mLoginItem.showNick = showNick;
        mLoginItem.avatarUrl = logoUrl;
        refreshEmailData();
    }

    public static boolean isEmail(String email) {
        // Only checks that '@' and '.' both appear somewhere, in any order, so "a.b@c" passes.
        if (TextUtils.isEmpty(email) || !email.contains("@") || !email.contains(".")) {
            return false;
        }
        return true;
    }

    public void setSessionId(String sessionId) {
        // The sid is changed only when the new value is non-empty and differs. It is not persisted
        // here; updateEmail or refreshEmailData must follow to store it. The notification fires in
        // every case.
        String localSessionId = getSessionId();
        if (!TextUtils.isEmpty(sessionId) && !sessionId.equals(localSessionId)) {
            if (mLoginItem != null) {
                mLoginItem.sid = sessionId;
            } else {
                mSessionId = sessionId;
            }
        }
        SessionChangeNotifier.getInstance().notifyChanged();
    }

    public void setToken(String token) {
        if (mLoginItem != null) {
            // Changes memory only; nothing is stored until a later save.
            mLoginItem.refreshToken = token;
        }
        SessionChangeNotifier.getInstance().notifyChanged();
    }

    public void setCookies(List<String> cookies) {
        if (mLoginItem != null) {
            // updateEmail persists the Account and notifies, and the line after the block notifies
            // again, so an existing Account triggers two notifications.
            mLoginItem.module = cookies;
            updateEmail();
        }
        SessionChangeNotifier.getInstance().notifyChanged();
    }

    public void setMasterId(String masterId) {
        if (mLoginItem != null) {
            // masterId, isMaster and phone setters change memory only, with no persistence or
            // notification.
            mLoginItem.masterId = masterId;
        }
    }

    public void setMaster(int isMasterAccount) {
        if (mLoginItem != null) {
            mLoginItem.isMaster = isMasterAccount;
        }
    }

    public void setPhone(String phone) {
        if (mLoginItem != null) {
            // Arms the one-time binding prompt that needBindingPhone checks.
            mLoginItem.needBinddingPhone = true;
            mLoginItem.phone = phone;
        }
    }

    public boolean needBindingPhone() {
        if (mLoginItem != null) {
            // True only for a master account (isMaster == 1) whose prompt flag is armed and whose
            // phone is blank. The flag is then cleared and saved, so each arming yields true once.
            // Example: after setPhone("") on a master account, the first call returns true and the
            // next returns false.
            boolean needShow = mLoginItem.isMaster == 1 && mLoginItem.needBinddingPhone && StringUtil.isBlank(mLoginItem.phone);
            if (needShow) {
                mLoginItem.needBinddingPhone = false;
                updateEmail();
            }
            return needShow;
        }
        return false;
    }

    /**
     * 更新账号有效信息
     */
    public void updateEmail() {
        // The IM parameters are refreshed even when no Account is loaded, in which case both
        // values are null.
        IMDataFetcher.updateParams(getUserId(), getSessionId());
        if (mLoginItem != null && !TextUtils.isEmpty(mLoginItem.refreshToken)) {
            saveEmailData(mLoginEmail, mLoginItem);
        }
        SessionChangeNotifier.getInstance().notifyChanged();
    }

    /**
     * Wipes the token, sid, cookies and both expiry times, then saves the Account even though its
     * token is now empty. The email list is kept, so init later restores this email with no token.
     * The plugin cache is cleared, and no session-change notification is sent.
     */
    public void logout() {
        if (mLoginItem != null) {
            mLoginItem.refreshToken = "";
            mLoginItem.sid = "";
            mLoginItem.module = null;
            // 清理过期时间
            mLoginItem.refreshTokenExpireTime = 0;
            mLoginItem.sidExpireTime = 0;
            saveEmailData(mLoginEmail, mLoginItem);
        }
        CacheCleaner.clear(AppEnv.getContext(), "plugin");
    }

    /**
     * Performs the same wipe and save as logout but leaves the plugin cache alone.
     */
    public void clearSessionID() {
        if (mLoginItem != null) {
            mLoginItem.refreshToken = "";
            mLoginItem.sid = "";
            mLoginItem.module = null;
            // 清理过期时间
            mLoginItem.refreshTokenExpireTime = 0;
            mLoginItem.sidExpireTime = 0;
            saveEmailData(mLoginEmail, mLoginItem);
        }
    }

    public void clearEmails() {
        // Only the email list and the in-memory fields are cleared; Accounts saved under each
        // email stay in the secure store.
        PreferenceStore.getInstance().remove(SHARE_PREFERENCE_KEY, ALL_EMAILS);
        mAllEmails = null;
        mLoginEmail = null;
        mLoginItem = null;
    }

    public void refreshEmailData() {
        if (mLoginItem != null && !TextUtils.isEmpty(mLoginItem.refreshToken)) {
            saveEmailData(mLoginEmail, mLoginItem);
        }
        SessionChangeNotifier.getInstance().notifyChanged();
    }

    public void setAvatarUrl(String url) {
        Logger.log(Tag, "logo- url: " + url);
        if (mLoginItem != null) {
            mLoginItem.avatarUrl = url;
        }
        refreshEmailData();
    }

    /**
     * An expiry of 0, which logout and clearSessionID set, counts as unknown and never as expired;
     * the same holds for the refresh token check below.
     */
    public boolean isSidExpired() {
        if (mLoginItem != null
                && mLoginItem.sidExpireTime > 0
                && System.currentTimeMillis() > mLoginItem.sidExpireTime) {
            return true;
        }
        return false;
    }

    public boolean isRefreshTokenExpired() {
        if (mLoginItem != null
                && mLoginItem.refreshTokenExpireTime > 0
                && System.currentTimeMillis() > mLoginItem.refreshTokenExpireTime) {
            return true;
        }
        return false;
    }

    /**
     * 更新有效期
     */
    public void updateTokenExpireTime(long sidExpireTime, long refreshExpire) {
        updateTokenExpireTime(mLoginItem, sidExpireTime, refreshExpire);
    }

    /**
     * Each server expiry is moved one hour earlier; if that is still in the future it is used,
     * otherwise the default lifetime applies. For now = 1,000,000,000 ms, a sid expiry of
     * 1,010,000,000 gives 1,006,400,000. An expiry of 1,002,000,000 gives 998,400,000, which has
     * passed, so it becomes 1,000,000,000 + 82,800,000 = 1,082,800,000. Nothing is persisted here.
     */
    public static void updateTokenExpireTime(Account account, long sidExpireTime, long refreshExpire) {
        if (account != null) {
            long currentTime = System.currentTimeMillis();
            if (sidExpireTime > 0) {
                long sizExpireValue = sidExpireTime - 3600000; // 提前1小时过期
                if (sizExpireValue > currentTime) {
                    account.sidExpireTime = sizExpireValue;
                } else {
                    account.sidExpireTime = currentTime + SID_EXPIRED_TIME;
                }
            } else {
                account.sidExpireTime = currentTime + SID_EXPIRED_TIME;
            }
            if (refreshExpire > 0) {
                long tokenExpireValue = refreshExpire - 3600000;// 提前1小时过期
                if (tokenExpireValue > currentTime) {
                    account.refreshTokenExpireTime = tokenExpireValue;
                } else {
                    account.refreshTokenExpireTime = currentTime + TOKEN_EXPIRED_TIME;
                }
            } else {
                account.refreshTokenExpireTime = currentTime + TOKEN_EXPIRED_TIME;
            }
        }
    }

    /********************************************** 静态方法 *******************************************************/

    public static void saveEmailData(String email, Object jsonObject) {
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppEnv.getContext());
            if (securityGuardManager != null) {
                IDynamicDataStoreComponent dynamicDataStore = securityGuardManager.getDynamicDataStoreComp();
                if (dynamicDataStore != null) {
                    int ret = dynamicDataStore.putByteArray(email, SerializeUtil.serialize(jsonObject));
                    Logger.log("panda", "saveEmailData ret = " + ret);
                }
            }
        } catch (SecException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the manager or store is missing, no bytes exist for the email, or a
     * SecException occurs.
     */
    public static Object getEmailData(String email) {
        Object accountItem = null;
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppEnv.getContext());
            if (securityGuardManager != null) {
                IDynamicDataStoreComponent dynamicDataStore = securityGuardManager.getDynamicDataStoreComp();
                if (dynamicDataStore != null) {
                    byte[] data = dynamicDataStore.getByteArray(email);
                    if (data != null) {
                        accountItem = SerializeUtil.deserialize(data);
                    }
                }
            }
        } catch (SecException e) {
            e.printStackTrace();
        }

        return accountItem;
    }

    /********************************************** 静态类 *******************************************************/

    /**
     * 单例
     */
    public static class InstanceHolder {
        /**
         * Created when the holder class is first loaded, so the constructor's init runs exactly
         * once for this instance.
         */
        public static LoginModule instance = new LoginModule();
    }

    /********************************************** Parcelable *******************************************************/
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order of emails, current email, Account and fallback sid must match readFromParcel
     * exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(mAllEmails);
        dest.writeString(mLoginEmail);
        dest.writeParcelable(mLoginItem, flags);
        dest.writeString(mSessionId);
    }

    /**
     * Unlike the no-argument constructor, this skips init and takes all state from the parcel.
     */
    public LoginModule(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        mAllEmails = in.createStringArray();
        mLoginEmail = in.readString();
        // The Account class loader is needed so the nested Parcelable can be rebuilt outside the
        // framework's default loader.
        mLoginItem = in.readParcelable(Account.class.getClassLoader());
        mSessionId = in.readString();
    }
}
