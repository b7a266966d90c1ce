/*
 * Serves as the mtop remote-login adapter: when the network layer asks for a login, it refreshes
 * the session by calling the auto-login API with the stored user ID and token. login queues the
 * caller's listener, and only the first caller since the counter was last zeroed starts
 * refreshSession, which keeps autoLogin off the main thread. On success, saveLoginData stores the
 * reply in LoginModule and the session service, then every queued listener gets onLoginSuccess. On
 * failure, every queued listener gets onLoginFail and the login service may be opened, throttled
 * to once per 5-second window. pendingListeners, loginCounter, sessionValid and retryDelayed are
 * shared by these paths on a single instance reached through getInstance.
 */
package com.global.seller.center.foundation.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.seller.kit.core.middleware.context.debug.AppRunState;
import app.seller.kit.core.middleware.context.i18n.I18NUtil;
import com.alibaba.android.arouter.launcher.ARouter;
import com.global.seller.center.middleware.log.LogUtil;
import com.global.seller.center.middleware.thread.TaskExecutor;
import c.v.a0.d.f.a_2;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.global.seller.center.foundation.login.api.ILoginService;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.kit.context.OnRefreshFinishListener;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;
import com.global.seller.center.session.api.ISessionService;
import com.taobao.tao.remotebusiness.login.IRemoteLoginAdapter;
import com.taobao.tao.remotebusiness.login.onLoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.mtop.util.ErrorConstant;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 使用MTOP接口刷新/自动登录
 */
public class MtopLoginImpl implements IRemoteLoginAdapter {
    public static final String TAG = "MtopLoginImpl";
    public static final String AUTO_LOGIN_API = "mtop.lazada.lsms.user.autoLogin";
    /**
     * Raw queue of onLoginListener objects waiting on the current request; both outcomes drain it
     * completely, and reset empties it without calling anyone.
     */
    public final ConcurrentLinkedQueue pendingListeners = new ConcurrentLinkedQueue();
    /**
     * Set false by login() and by failures, true again by a successful refresh or reset;
     * isSessionValid also requires the sid not to be expired.
     */
    public boolean sessionValid = true;
    /**
     * Counts login() calls since the last reset. Only the caller that moves it from 0 starts a
     * request, and only the end of a request, success or failure, or reset() put it back to 0.
     */
    public AtomicInteger loginCounter = new AtomicInteger(0);
    /**
     * Monitor point under module "im" that counts auto-login successes and failures.
     */
    public static final String AUTO_LOGIN_RATE = "auto_login_rate";
    /**
     * Failure throttle: set by the first posted failure handler, cleared 5000 ms later or by
     * reset; while set, further failures skip opening the login service.
     */
    public boolean retryDelayed = false;

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class.
     */
    public static class InstanceHolder {
        public static MtopLoginImpl INSTANCE = new MtopLoginImpl();
    }


    public MtopLoginImpl() {

    }

    public static MtopLoginImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }


    @Override
    public boolean isLogining() {
        // True only while the counter equals exactly 1, meaning a single login() call has been
        // counted since the last reset.
        boolean isLogining = loginCounter.get() == 1;
        LogUtil.logVerbose(TAG, "isLogining: " + isLogining);
        return isLogining;
    }

    @Override
    public a_2 getLoginContext() {
        LogUtil.logDebug(TAG, "getLoginContext: ");
        a_2 lc = new a_2();
        lc.b = LoginModule.getInstance().getUserId();
        lc.c = LoginModule.getInstance().getUserName();
        lc.a = LoginModule.getInstance().getSessionId();
        return lc;
    }

    @Override
    public boolean isSessionValid() {
        // Both the local flag and LoginModule's sid expiry check must pass.
        boolean valid = sessionValid && !LoginModule.getInstance().isSidExpired();
        LogUtil.logVerbose(TAG, "isSessionValid: " + valid);
        return valid;
    }

    @Override
    public void login(onLoginListener onLoginListener, boolean b) {
        LogUtil.logDebug(TAG, "login: ");
        sessionValid = false;
        pendingListeners.add(onLoginListener);
        // The listener is queued before the increment so the running request's drain reaches it;
        // with three calls, getAndIncrement returns 0, 1 and 2, and only the first starts a
        // refresh.
        if (loginCounter.getAndIncrement() == 0) {
            refreshSession(null);
        }
    }

    @Override
    public void setSessionInvalid(Bundle bundle) {
        Log.d(TAG, "setSessionInvalid: ");
    }

    private void refreshSession(final OnRefreshFinishListener finishListener) {
        // Off the main thread the work runs in place; on it, the work goes to TaskExecutor, so
        // autoLogin never starts on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    autoLogin(finishListener);
                }
            }, "");
        } else {
            autoLogin(finishListener);
        }
    }

    private void autoLogin(final OnRefreshFinishListener finishListener) {
        String userId = LoginModule.getInstance().getUserId();
        // Sends the stored token, not the session ID, as "t".
        String sessionId = LoginModule.getInstance().getToken();
        final String lang = I18NUtil.getLang(I18NUtil.getCurrentRegionId());
        // With no user ID or token, waiting listeners are failed at once, with empty codes and no
        // network request.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(sessionId)) {
            onAutoLoginFailed("", "");
            return;
        }
        final Map<String, String> request = new HashMap<>();
        request.put("u", userId);
        request.put("t", sessionId);
        request.put("lang", lang);
        NetUtil.request(AUTO_LOGIN_API, request, new DegradeMtopListener() {
            @Override
            public void onResponseSuccess(String responseKey, String ret, org.json.JSONObject result) {
                // Data is saved before listeners are told, so they read the refreshed session.
                handleLoginResponse(result);
                notifyLoginSuccess(null);
                if (finishListener != null) {
                    finishListener.onSuccess();
                }
                // The success is recorded only after the listeners and finishListener have run.
                AppMonitor.Alarm.commitSuccess("im", AUTO_LOGIN_RATE);
            }

            @Override
            public void onResponseError(String responseKey, String retMsg, org.json.JSONObject result) {
                onAutoLoginFailed(responseKey, retMsg);
                AppMonitor.Alarm.commitFail("im", AUTO_LOGIN_RATE, responseKey, retMsg);
            }
        });
    }

    /**
     * Public entry used by the success path; it only forwards to saveLoginData.
     */
    public static void handleLoginResponse(org.json.JSONObject data) {
        saveLoginData(data);
    }

    /**
     * Null data or a missing module array returns before anything is stored, so expire times and
     * the sid stay unchanged in that case.
     */
    public static void saveLoginData(org.json.JSONObject data) {
        if (data == null) return;
        LogUtil.logModule(TAG, "Login", "onLoginSuccess:");
        JSONArray modules = data.optJSONArray("module");
        List<String> accountModules = new ArrayList<>();
        if (modules == null) {
            return;
        }
        for (int i = 0, size = modules.length(); i < size; i++) {
            String name = modules.optString(i);
            if (!TextUtils.isEmpty(name)) {
                accountModules.add(name);
            }
        }
        if (data.has("phone")) {
            LoginModule.getInstance().setPhone(data.optString("phone"));
            // isMaster is only read when a phone key exists; a missing isMaster yields 0 through
            // optInt.
            LoginModule.getInstance().setMaster(data.optInt("isMaster"));
        }
        LoginModule.getInstance().updateTokenExpireTime(data.optLong("sessionExpireTime"),
                data.optLong("tokenExpireTime"));
        // If no ISessionService is registered, the sid and module list are not stored.
        ISessionService sessionService = ARouter.getInstance().navigation(ISessionService.class);
        if (sessionService != null) {
            sessionService.saveLoginData(data.optString("sid"), accountModules);
        }
    }

    /**
     * Length in ms of the window during which repeated failures do not reopen login.
     */
    private static final long delayRetryTime = 5000L;
    public void onAutoLoginFailed(final String retCode, final String msg) {
        LogUtil.logInfo(TAG, "autologin onRespnseFailure = retCode: " + retCode + " msg:" + msg + "  " + Thread.currentThread());

        // Locks the queue so two drains cannot interleave; login() adds without this lock, so a
        // listener added mid-drain may still be polled here.
        synchronized (pendingListeners) {
            while (!pendingListeners.isEmpty()) {
                onLoginListener listener = (onLoginListener) pendingListeners.poll();
                if (listener != null) {
                    listener.onLoginFail();
                }
            }
        }

        // Zeroing after the drain lets the next login() start a new request.
        loginCounter.set(0);

        // 不走登录流程
        if (ErrorConstant.g(retCode)) {
            loginCounter.set(0);
            return;
        }

        // Runs through AppRunState.post. The first failure in a 5-second window opens the login
        // service, but only when a live top activity exists.
        AppRunState.post(new Runnable() {
            @Override
            public void run() {
                // Set even when throttled, so isSessionValid stays false after any failure that
                // reaches here.
                sessionValid = false;
                if (retryDelayed) {
                    return;
                }
                retryDelayed = true;
                Activity activity = AppRunState.getInstance().getTopActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                ILoginService loginService = ARouter.getInstance().navigation(ILoginService.class);
                if (loginService != null) {
                    loginService.login(null);
                }
            }
        });
        // Clears the throttle after delayRetryTime.
        AppRunState.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each failure that reaches here schedules its own clear: failures at 0 s and 4 s
                // give clears at 5 s and 9 s, so the flag drops at 5 s.
                retryDelayed = false;
            }
        }, delayRetryTime);
    }

    /**
     * The argument is not read; queued listeners are drained first, then the counter and the
     * session flag are reset.
     */
    public void notifyLoginSuccess(Object object) {
        LogUtil.logInfo(TAG, "auto login onResponseSuccess ---" + Thread.currentThread());

        synchronized (pendingListeners) {
            while (!pendingListeners.isEmpty()) {
                onLoginListener listener = (onLoginListener) pendingListeners.poll();
                if (listener != null) {
                    listener.onLoginSuccess();
                }
            }
        }
        loginCounter.set(0);
        // Only restores the local flag; isSessionValid still checks sid expiry separately.
        sessionValid = true;
    }

    /**
     * Drops queued listeners without calling them and clears the throttle, so the next login()
     * starts a new request.
     */
    public void reset() {
        sessionValid = true;
        pendingListeners.clear();
        retryDelayed = false;
        loginCounter.set(0);
    }
}
