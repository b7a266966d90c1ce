/*
 * Turns failed MTOP responses from mini-app bridge calls into bridge errors and failure notes, and
 * coordinates login when the session has expired. handleSessionExpired sets the shared
 * waitingForLogin flag. The login-status listener that ensureLoggedIn registers acts only while
 * that flag is set, then stamps lastLoginTimeMillis and clears it. Subclasses supply
 * onLoginCanceled, which runs after a cancelled login has already been answered through the bridge
 * callback.
 */
package com.global.seller.center.foundation.miniapp.business;

import android.text.TextUtils;

import c.w.e0.d.f.d_2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.foundation.miniapp.bridge.MiniAppResponses;
import com.global.seller.center.foundation.miniapp.manager.UserInfoManager;
import com.global.seller.center.session.api.ISessionService;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public abstract class LocalHelper {

    /**
     * Host app. When it is null, handleSessionExpired still reports an expired session but skips
     * the login step.
     */
    public App app;
    public static String logTag = "LocalHelper";
    public static final String SESSION_EXPIRED_CODE = "FAIL_SYS_SESSION_EXPIRED";

    /**
     * Starts at zero and is set to the current time when a logged-in session is found, or when a
     * waited-for login finishes or is cancelled.
     */
    public long lastLoginTimeMillis = 0;
    /**
     * Shared between handleSessionExpired, which sets it, and the listener from ensureLoggedIn,
     * which acts only while it is true and clears it afterwards.
     */
    public boolean waitingForLogin = false;
    /**
     * Only the key "fail" is ever written, so each new failure overwrites the last one.
     */
    public Map<String, String> failureInfo = new HashMap<>();

    public LocalHelper(App app) {
        this.app = app;
    }
    public void replyWithError(MtopResponse mtopResponse, final JSONObject data, BridgeCallback callback) {

        // An empty return code gives 2002 and "Local error". A code without "LAZ_" keeps 2002 but
        // becomes the message. For "LAZ_123" the split gives ["", "123"], so the code is 123 and
        // the message is the response's message if one is set.
        int errCode = 2002;
        String errMessage = "Local error";
        if (!TextUtils.isEmpty(mtopResponse.getRetCode())) {
            if (mtopResponse.getRetCode().contains("LAZ_")) {

                String[] errorCodeGroup = mtopResponse.getRetCode().split("LAZ_");
                if (errorCodeGroup.length > 0) {
                    try {
                        errCode = Integer.valueOf(errorCodeGroup[1]);
                        // The message is replaced only after the number parses, so a parse failure
                        // leaves both defaults in place.
                        if (!TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                            errMessage = mtopResponse.getRetMsg();
                        }
                    } catch (Exception ex) {
                        RVLogger.w(logTag, "assembleDefaultError ex=" + ex.toString());
                    }
                }
            } else {

                errMessage = mtopResponse.getRetCode();
            }
        }
        callback.sendBridgeResponse(new BridgeResponse.Error(errCode, errMessage));
    }
    /**
     * Returns true for the expired-session code even when no app is set.
     */
    public boolean handleSessionExpired(MtopResponse mtopResponse) {
        boolean notified = false;
        if (mtopResponse != null) {
            if (SESSION_EXPIRED_CODE.equals(mtopResponse.getRetCode())) {
                if (app != null) {

                    // Raised before the call below, so the listener from ensureLoggedIn will act
                    // on the next login or cancel event.
                    waitingForLogin = true;
                    Mtop mtop = Mtop.instance(null, app.getAppContext().getContext());
                    d_2.a(mtop, null, true, null);
                }
                notified = true;
            }
        }
        return notified;
    }
    /**
     * When a session service is found and reports a login, only the timestamp is updated.
     * Otherwise a login-status listener is registered, and it does nothing unless waitingForLogin
     * is set.
     */
    public void ensureLoggedIn(final BridgeCallback callback, final LoginDownListener loginListener) {
        ISessionService sessionService = ARouter.getInstance().navigation(ISessionService.class);

        if (sessionService != null && sessionService.isLogin()) {

            lastLoginTimeMillis = System.currentTimeMillis();
        } else {

            UserInfoManager.getInstance().registerLoginStatusListener(new UserInfoManager.OnLoginStatusChangeListener() {
                @Override
                public void onLoggedIn() {
                    if (waitingForLogin) {
                        lastLoginTimeMillis = System.currentTimeMillis();
                        if (loginListener != null) {
                            loginListener.onLoginFinish();
                        }
                        waitingForLogin = false;
                    }
                }

                @Override
                public void onLoginCancel() {
                    if (waitingForLogin) {
                        failureInfo.put("fail", "User cancel login");
                        // The bridge caller gets LOGIN_CANCELED before the subclass hook runs and
                        // before the flag is cleared.
                        callback.sendBridgeResponse(MiniAppResponses.LOGIN_CANCELED);

                        lastLoginTimeMillis = System.currentTimeMillis();
                        onLoginCanceled();
                        waitingForLogin = false;
                    }
                }

            });
        }
    }

    /**
     * For "LAZ_45" the note becomes "45". An empty code, or one without "LAZ_", records "Local
     * error".
     */
    public void recordFailure(MtopResponse mtopResponse) {
        if (TextUtils.isEmpty(mtopResponse.getRetCode()) || !mtopResponse.getRetCode().contains("LAZ_")) {

            failureInfo.put("fail", "Local error");
        } else {
             String[] errorCodeGroup = mtopResponse.getRetCode().split("LAZ_");
            if (errorCodeGroup.length > 0) {
                failureInfo.put("fail", errorCodeGroup[1]);
            }
        }
    }

    public abstract void onLoginCanceled();

    public interface LoginDownListener {
        void onLoginFinish();
    }
}
