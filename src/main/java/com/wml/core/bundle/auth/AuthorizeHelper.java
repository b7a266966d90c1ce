package com.wml.core.bundle.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import client.windmill.bundle.module.auth.AuthListener;
import client.windmill.bundle.module.auth.session.AuthInfo;
import lib.wml.core.bundle.wopc.cache.LicenseCache;
import lib.wml.core.bundle.wopc.util.LicenseUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.wopc.common.ApiType;
import com.taobao.windmill.bundle.wopc.common.WopcError;
import com.taobao.windmill.bundle.wopc.model.License;
import com.taobao.windmill.bundle.wopc.model.LicenseList;
import com.taobao.windmill.bundle.wopc.model.Scope;
import com.taobao.windmill.bundle.wopc.model.WopcAccessToken;
import com.taobao.windmill.service.IWMLAppService;
import com.wml.core.bundle.auth.cache.TokenCache;
import com.wml.core.bundle.auth.error.AuthErrorHandler;
import com.wml.core.bundle.auth.request.AuthorizeRequest;
import com.wml.core.bundle.common.utils.PreferenceUtils;
import com.wml.core.res.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A mini app's scopes and the user's choices for them. The choices are stored per app and scope
 * ("true", "false", or "expired" when the server no longer has a grant); a remote scope also needs
 * the app's access token, which the server grants when the user allows it.
 */
public class AuthorizeHelper {
    /**
     * The stored choices. Any other value, whether none or "expired", counts as not asked yet, so
     * checkAuth answers needAuthorize for it.
     */
    public static final String VALUE_GRANTED = "true";
    public static final String VALUE_DENIED = "false";

    /** What a scope check found: passed (maybe still to be asked for) or failed with an error. */
    public static class AuthCheckResult {
        public boolean passed;
        public boolean needAuthorize;
        public List<Scope> scopes = new ArrayList<>();
        public String errorCode;
        public String errorMessage;

        /**
         * passed stays false and scopes stays empty, so a failed result never asks the user.
         */
        static AuthCheckResult fail(WopcError.ErrorType type) {
            AuthCheckResult result = new AuthCheckResult();
            result.errorCode = type.errorCode;
            result.errorMessage = type.errorMsg;
            return result;
        }
    }

    /** The app's licenses (known once the app has launched), or null. */
    public static LicenseList getLicenseList(String appKey) {
        return LicenseCache.getLicenseList(appKey);
    }

    /** The stored choice's key of an app's scope. */
    public static String getScopeKey(String scopeName, String appKey, boolean local) {
        // Local and remote scopes of the same name keep separate choices. For example, remote
        // scope "a" of app "k" is stored under "wml_scope_remote_k_a".
        return "wml_scope_" + (local ? "local_" : "remote_") + appKey + "_" + scopeName;
    }

    /**
     * False when the app's licenses are not known yet or do not list the scope.
     */
    public static boolean isLocalScope(String scopeName, String appKey) {
        LicenseList list = getLicenseList(appKey);
        Scope scope = list == null ? null : list.getScope(scopeName);
        return scope != null && scope.isLocal();
    }

    /**
     * Checks a scope (by name, or else the scope an API's license names) for the listener's app:
     * a scope turned off fails; one granted (with a good token when remote) passes; any other passes
     * with needAuthorize, the user to be asked. An API licensed to no scope passes.
     */
    public static AuthCheckResult checkAuth(String apiName, String scopeName, AuthListener listener) {
        String appKey = listener.appKey;
        LicenseList list = getLicenseList(appKey);
        // The licenses are not loaded yet, so no scope can be judged; the check fails rather than
        // passing.
        if (list == null) {
            return AuthCheckResult.fail(WopcError.ErrorType.LICENSE_NET_ERROR);
        }
        // A given scope name wins over the API name. The API's license is looked up only when no
        // scope is named.
        if (TextUtils.isEmpty(scopeName) && !TextUtils.isEmpty(apiName)) {
            License license = list.getLicense(LicenseUtils.getApiTypeKey(ApiType.WINDMILL_API), apiName);
            // An API with no license, or one naming no scope, passes with no scopes and no asking.
            if (license == null || TextUtils.isEmpty(license.scope)) {
                AuthCheckResult result = new AuthCheckResult();
                result.passed = true;
                return result;
            }
            scopeName = license.scope;
        }
        Scope scope = list.getScope(scopeName);
        if (scope == null) {
            return AuthCheckResult.fail(WopcError.ErrorType.SCOPE_NOT_FOUND);
        }
        // The key is built from the scope's own name and kind, as requestAuth and grant build it,
        // so a choice is read where it was written.
        String value = PreferenceUtils.getString(listener.getContext(), getScopeKey(scope.scopeName, appKey, scope.isLocal()), "");
        // A stored denial fails at once and the user is not asked again. Only a grant writes over
        // it.
        if (VALUE_DENIED.equals(value)) {
            return AuthCheckResult.fail(WopcError.ErrorType.USER_DENIED);
        }
        AuthCheckResult result = new AuthCheckResult();
        result.passed = true;
        result.scopes.add(scope);
        WopcAccessToken token = TokenCache.getToken(appKey);
        // A local scope needs no token. A remote one needs a cached, unfailed token, and that
        // cache lives only in memory, so a remote scope granted in an earlier run asks again.
        boolean tokenGood = scope.isLocal() || (token != null && !token.isFailure());
        // Stored "true" with a good token gives false. Stored "true" with no token, or no stored
        // choice, gives true.
        result.needAuthorize = !VALUE_GRANTED.equals(value) || !tokenGood;
        return result;
    }

    /**
     * Asks the user (on the listener's screen) to allow the scopes, unless every one of them was
     * allowed before or no asking is wanted; allowed remote scopes are then granted by the server
     * and the app's token kept. The listener hears the end, off the main thread.
     */
    public static void requestAuth(final AuthListener listener, final List<Scope> scopes, boolean showDialog) {
        final Context context = listener.getContext();
        // An empty list stays all granted, so it goes straight to grant and succeeds with no
        // names.
        boolean allGranted = true;
        for (Scope scope : scopes) {
            allGranted &= VALUE_GRANTED.equals(PreferenceUtils.getString(context,
                    getScopeKey(scope.scopeName, listener.appKey, scope.isLocal()), ""));
        }
        // Even with every scope allowed before, grant still runs, so remote scopes fetch a fresh
        // token from the server.
        if (!showDialog || allGranted) {
            grantInBackground(listener, scopes);
            return;
        }
        // The dialog needs a screen. Without one, the failure is reported at once on the calling
        // thread.
        if (!(context instanceof Activity)) {
            listener.onFailure(WopcError.ErrorType.NO_CONTEXT.errorCode, WopcError.ErrorType.NO_CONTEXT.errorMsg);
            return;
        }
        // The dialog is built on the main thread, whatever thread called requestAuth.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                askUser(listener, scopes, (Activity) context);
            }
        });
    }

    private static void askUser(final AuthListener listener, final List<Scope> scopes, Activity activity) {
        List<String> names = new ArrayList<>();
        for (Scope scope : scopes) {
            names.add(scope.displayName);
        }
        // Falls back to the app key when the screen carries no app info.
        String appName = activity instanceof IWMLContext && ((IWMLContext) activity).getAppInfo() != null
                && ((IWMLContext) activity).getAppInfo().appInfo != null
                ? ((IWMLContext) activity).getAppInfo().appInfo.appName : listener.appKey;
        // The dialog is not cancelable, so back or an outside tap can't close it; only Allow or
        // Deny do, and the listener hears either way.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.wml_authorize_ask, appName, TextUtils.join(", ", names)))
                .setCancelable(false)
                .setPositiveButton(R.string.wml_authorize_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Allow goes to the server off the main thread, because grant's request is
                        // synchronous.
                        grantInBackground(listener, scopes);
                    }
                })
                .setNegativeButton(R.string.wml_authorize_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deny stores "false" for every scope asked, so later checks fail with
                        // USER_DENIED without asking.
                        for (Scope scope : scopes) {
                            PreferenceUtils.putString(listener.getContext(),
                                    getScopeKey(scope.scopeName, listener.appKey, scope.isLocal()), VALUE_DENIED);
                        }
                        listener.onFailure(WopcError.ErrorType.USER_CANCEL.errorCode, WopcError.ErrorType.USER_CANCEL.errorMsg);
                    }
                })
                .show();
    }

    private static void grantInBackground(final AuthListener listener, final List<Scope> scopes) {
        // Each call gets its own thread, named "wml-authorize".
        new Thread(new Runnable() {
            @Override
            public void run() {
                grant(listener, scopes);
            }
        }, "wml-authorize").start();
    }

    /** Grants the scopes (remote ones through the server) and stores them as allowed. */
    public static void grant(AuthListener listener, List<Scope> scopes) {
        // Runs on the calling thread and blocks on the network when any scope is remote. Only
        // remote scope names go to the server; local ones are just stored.
        String appKey = listener.appKey;
        List<String> names = new ArrayList<>();
        List<String> remote = new ArrayList<>();
        for (Scope scope : scopes) {
            names.add(scope.scopeName);
            if (!scope.isLocal()) {
                remote.add(scope.scopeName);
            }
        }
        WopcAccessToken token = null;
        if (!remote.isEmpty()) {
            IWMLAppService.AppResult result = new AuthorizeRequest(
                    new AuthorizeRequest.Params(appKey, JSON.toJSONString(remote))).execute();
            // A failure stores no choice and keeps no token, so the scopes stay as they were.
            if (result == null || !result.success || !(result.data instanceof WopcAccessToken)) {
                String code = result == null ? WopcError.ErrorType.COMMON_ERROR.errorCode : result.errorCode;
                // Done before the listener hears, so a token the server calls bad is already
                // dropped.
                AuthErrorHandler.handle(listener.getContext(), appKey, code, AuthorizeRequest.API);
                listener.onFailure(code, result == null ? WopcError.ErrorType.COMMON_ERROR.errorMsg : result.errorMessage);
                return;
            }
            token = (WopcAccessToken) result.data;
            // The token is kept before the choices are stored, so a later checkAuth never finds
            // "true" for a remote scope without its token.
            TokenCache.saveToken(appKey, token);
        }
        // Every scope, local ones too, is stored as allowed, but only after the server has agreed.
        for (Scope scope : scopes) {
            PreferenceUtils.putString(listener.getContext(), getScopeKey(scope.scopeName, appKey, scope.isLocal()), VALUE_GRANTED);
        }
        // The token is null when every scope is local.
        listener.onSuccess(new AuthInfo(appKey, Collections.unmodifiableList(names), token));
    }
}
