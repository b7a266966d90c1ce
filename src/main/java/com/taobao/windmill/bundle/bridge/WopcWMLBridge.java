/*
 * Exposes authorization calls to mini-app JavaScript, each reading the caller's "_app_key" from
 * params and answering through the JSInvokeContext with a result or a WopcError payload.
 * openSetting opens a native settings page and waits for a local broadcast carrying that app's
 * scope map. getSetting merges scope flags stored on the device with a network check of the remote
 * ones. authorize runs a scope check off the main thread and may start a grant flow whose listener
 * ends the call. The session-key methods go through SessionManager, and showAuthGuide sends the
 * user to system app settings.
 */
package com.taobao.windmill.bundle.bridge;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.global.seller.center.middleware.log.Logger;
import client.windmill.bundle.module.base.util.StorageUtils;
import client.windmill.bundle.module.base.util.CommonUtils;
import client.windmill.bundle.module.auth.AuthListener;
import client.windmill.bundle.module.auth.AuthUtils;
import client.windmill.bundle.module.auth.session.AuthInfo;
import client.windmill.bundle.module.auth.session.SessionManager;
import client.windmill.bundle.module.auth.session.TokenStore;
import client.windmill.bundle.module.auth.request.AuthRequest;
import client.windmill.bundle.module.auth.report.AuthReporter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.wopc.common.WopcError;
import com.taobao.windmill.bundle.wopc.model.LicenseList;
import com.taobao.windmill.bundle.wopc.model.Scope;
import com.taobao.windmill.bundle.wopc.model.WopcAccessToken;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.service.IWMLAppService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 暴露给开发者调用的授权相关接口
 */
public class WopcWMLBridge extends JSBridge {

    public static final String MODULE_NAME = "wopc";

    /**
     * Static, so one set is shared by every bridge instance; onDestroy empties it instead of
     * dropping it, so it stays usable afterwards.
     */
    public static Set<String> mCheckAuthCache;

    /**
     * 打开权限设置界面
     */
    @JSBridgeMethod
    public void openSetting(Map<String, Object> params, final JSInvokeContext context) {
        final String appKey = (String) params.get("_app_key");

        // With no app key there is no per-app settings page, so the call succeeds at once with an
        // empty authSetting object instead of failing.
        if (TextUtils.isEmpty(appKey)) {
            JSONObject data = new JSONObject();
            data.put("authSetting", new JSONObject());
            context.success(data);
            Logger.log("authorize", "appKey为空");
            return;
        }

        // The receiver is registered before the page is opened so the reply cannot arrive unheard;
        // it matches on the action string alone, which is why the app key is compared inside
        // onReceive.
        LocalBroadcastManager.getInstance(context.getContext()).
                                 registerReceiver(new BroadcastReceiver() {
                                     @Override
                                     public void onReceive(Context receiverContext, Intent intent) {
                                         String scopeJSON = intent.getStringExtra("scope");
                                         String appkey = intent.getStringExtra("appkey");

                                         // A broadcast for another app key is ignored and the
                                         // receiver stays registered, still waiting for a reply
                                         // for this app.
                                         if (!TextUtils.equals(appKey, appkey)) {
                                             return;
                                         }

                                         JSONObject scopeObj;
                                         // A missing or empty "scope" extra gives an empty
                                         // authSetting instead of a parse error.
                                         if (!TextUtils.isEmpty(scopeJSON)) {
                                             scopeObj = JSON.parseObject(scopeJSON);
                                         } else {
                                             scopeObj = new JSONObject();
                                         }
                                         JSONObject data = new JSONObject();
                                         data.put("authSetting", scopeObj);
                                         context.success(data);

                                         // Unregistering after the first matching reply makes this
                                         // JS call answer once; without a matching broadcast the
                                         // receiver stays registered.
                                         LocalBroadcastManager.getInstance(context.getContext()).unregisterReceiver(this);
                                     }
                                 }, new IntentFilter("ACTION_OPEN_SETTINGS"));
        //启动原生页面
        ((IWMLContext) context.getContext()).getRouter().openPageInApp("native://wml/authorizeSettings",
            WMLAppManifest.PageType.NATIVE);
    }


    /**
     * 获取用户的授权结果
     */
    @JSBridgeMethod
    public void getSetting(final Map<String, Object> params, final JSInvokeContext context) {
        if (params == null) {
            context.failed(WopcError.ErrorType.PARAM_ERROR.toJson());
            return;
        }

        final JSONObject data = new JSONObject();
        final String appKey = (String) params.get("_app_key");

        if (TextUtils.isEmpty(appKey)) {
            data.put("authSetting", new JSONObject());
            context.success(data);
            Logger.log("authorize", "appKey为空");
            return;
        }

        //同步方式获取
        final LicenseList licenseList = AuthUtils.getLicenseList(appKey);
        // A null license list is reported as a license network error, and nothing is read from
        // storage.
        if (licenseList == null) {
            context.failed(WopcError.ErrorType.LICENSE_NET_ERROR.toJson());
            return;
        }

        final JSONObject authSetting = new JSONObject();
        final JSONArray authorizedScopes = new JSONArray();

        //本地读取
        Collection<Scope> scopes = licenseList.getScopes();
        if (scopes != null) {
            for (Scope Scope : scopes) {
                // The empty default separates "nothing stored" from a stored "false"; scopes with
                // no stored value are left out of authSetting entirely.
                String value = "";
                value = StorageUtils.getString(context.getContext(),
                    AuthUtils.getScopeKey(Scope.scopeName, appKey, Scope.isLocal()), value);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                // Both kinds of scope report their stored flag, but only non-local scopes are
                // queued for the network check below. Boolean.valueOf maps any text other than
                // "true" (case ignored) to false.
                if (Scope.isLocal()) {
                    authSetting.put(Scope.scopeName, Boolean.valueOf(value));
                } else {
                    authSetting.put(Scope.scopeName, Boolean.valueOf(value));
                    authorizedScopes.add(Scope.scopeName);
                }
            }
        }

        // With no stored remote scopes the local flags are the whole answer and no request is
        // sent, e.g. stored local A="true" and nothing for remote B answers {"A":true}.
        if (authorizedScopes.isEmpty()) {
            data.put("authSetting", authSetting);
            context.success(data);
            return;
        }
        //网络获取
        final WopcAccessToken token = TokenStore.getAccessToken(appKey);
        // Without a usable access token the remote scopes cannot be confirmed, so each is reported
        // as false, overriding its stored value.
        if (token == null || token.isFailure()) {
            for (Object scope : authorizedScopes) {
                authSetting.put((String) scope, Boolean.FALSE);
            }
            data.put("authSetting", authSetting);
            context.success(data);
            return;
        }

        // The request and every callback below run on the AsyncTask background thread; data and
        // authSetting are mutated there after getSetting has already returned.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // The remote scope names go out as one JSON array string, e.g. ["B","C"], together
                // with the token's access token.
                AuthRequest.Params innerParam = new AuthRequest.Params(appKey,
                    authorizedScopes.toJSONString(), token.accessToken);
                AuthRequest request = new AuthRequest(innerParam);
                IWMLAppService.AppResult result = request.execute();
                // Every path here answers with success, never failed: a non-null failed result is
                // reported with its error code and the response's "api" field, then marks each
                // remote scope false; a null result keeps the stored values as they are.
                if (result == null || !result.success) {
                    if (result != null) {
                        AuthReporter.report(context.getContext(), appKey, result.errorCode,
                            result.data != null ? ((JSONObject) result.data).getString("api") : "");
                        for (Object scope : authorizedScopes) {
                            authSetting.put((String) scope, Boolean.FALSE);
                        }
                        data.put("authSetting", authSetting);
                        context.success(data);
                    } else {
                        data.put("authSetting", authSetting);
                        context.success(data);
                    }
                    return null;
                }
                // A successful request with no data leaves the locally stored flags as the answer.
                if (result.data == null) {
                    data.put("authSetting", authSetting);
                    context.success(data);
                    return null;
                }

                Set<String> keys = ((JSONObject) result.data).keySet();

                // Each returned flag is written back under the non-local scope key, so the next
                // call reads it from storage first; getBooleanValue turns a null entry into
                // "false".
                for (String key : keys) {
                    StorageUtils.putString(context.getContext(), AuthUtils.getScopeKey(key, appKey, false),
                        String.valueOf(((JSONObject) result.data).getBooleanValue(key)));
                }
                // putAll lets the server answer replace stored flags of the same name, e.g. stored
                // B=true with server B=false answers B=false; keys the server adds also appear.
                authSetting.putAll((Map<String, ?>) result.data);
                data.put("authSetting", authSetting);
                context.success(data);
                return null;
            }
        };
        task.execute();
    }

    /**
     * 检查用户是否进行某项授权
     */
    @JSBridgeMethod
    public void authorize(final Map<String, Object> params, final JSInvokeContext context) {
        if (params == null) {
            context.failed(WopcError.ErrorType.PARAM_ERROR.toJson());
            return;
        }
        String appKey = (String) params.get("_app_key");
        if (TextUtils.isEmpty(appKey)) {
            // An empty app key or the CommonUtils skip flag both count as authorized without any
            // check; these paths answer TRUE, while a checked pass answers an empty object.
            context.success(Boolean.TRUE);
            Logger.log("authorize", "appKey为空");
            return;
        }
        if (CommonUtils.shouldSkipAuth()) {
            context.success(Boolean.TRUE);
            return;
        }
        // The listener ties the grant flow to this JS call: a granted request answers with an
        // empty object, a refused one with NO_PERMISSION carrying the code and message it
        // receives.
        final AuthListener authListener = new AuthListener(appKey) {
            @Override
            public Context getContext() {
                return context.getContext();
            }

            @Override
            public void onSuccess(AuthInfo info) {
                context.success(new JSONObject());
            }

            @Override
            public void onFailure(String code, String errorMessage) {
                Map<String, String> error = new HashMap<>();
                error.put("code", code);
                error.put("message", errorMessage);
                context.failedWithStatus(com.taobao.windmill.module.base.Status.NO_PERMISSION, error);
            }
        };
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // The scope name is read on the background thread and passed with a null first
                // argument to checkAuth, along with the listener.
                String scopeName = (String) params.get("scope");
                AuthUtils.AuthCheckResult result = AuthUtils.checkAuth(null, scopeName, authListener);
                // Three outcomes: a failed check answers NO_PERMISSION with its own code and
                // message; a passed check with nothing to grant answers at once; a passed check
                // needing a grant hands its scopes to requestAuth, and the listener answers later.
                if (result.passed) {
                    if (result.needAuthorize) {
                        AuthUtils.requestAuth(authListener, result.scopes, true);
                    } else {
                        context.success(new JSONObject());
                    }
                } else {
                    Map<String, String> error = new HashMap<>();
                    error.put("code", result.errorCode);
                    error.put("message", result.errorMessage);
                    context.failedWithStatus(com.taobao.windmill.module.base.Status.NO_PERMISSION, error);
                }
                return null;
            }
        };
        task.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing here empties the set for every instance, since it is static; the null check
        // covers the case where it was never assigned.
        if (mCheckAuthCache != null) {
            mCheckAuthCache.clear();
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void getSessionKey(Map<String, Object> params, JSInvokeContext context) {
        if (params == null) {
            context.failed(WopcError.ErrorType.PARAM_ERROR.toJson());
            return;
        }
        String appKey = (String) params.get("_app_key");
        if (TextUtils.isEmpty(appKey)) {
            context.failed(WopcError.ErrorType.NO_APP_KEY.toJson());
            Logger.log("getSessionKey", "appKey为空");
            return;
        }

        JSONObject result = new JSONObject();
        // A missing or empty stored key still succeeds, with an object lacking "skey", so callers
        // must test for the field.
        String skey = SessionManager.getSessionKey(appKey);
        if (!TextUtils.isEmpty(skey)) {
            result.put("skey", skey);
        }
        context.success(result);
    }

    @JSBridgeMethod(uiThread = true)
    public void setSessionKey(Map<String, Object> params, JSInvokeContext context) {
        // Both the app key and a non-empty skey are required; each missing value fails with its
        // own error before anything is stored, and success answers with an empty string.
        if (params == null) {
            context.failed(WopcError.ErrorType.PARAM_ERROR.toJson());
            return;
        }
        String appKey = (String) params.get("_app_key");
        String skey = (String) params.get("skey");
        if (TextUtils.isEmpty(appKey)) {
            context.failed(WopcError.ErrorType.NO_APP_KEY.toJson());
            Logger.log("setSessionKey", "appKey为空");
            return;
        }
        if (TextUtils.isEmpty(skey)) {
            context.failed(WopcError.ErrorType.PARAM_ERROR.toJson());
            Logger.log("setSessionKey", "sessionKey为空");
            return;
        }
        SessionManager.setSessionKey(appKey, skey);
        context.success("");
    }

    @JSBridgeMethod
    public void showAuthGuide(Map<String, Object> params, final JSInvokeContext context) {
        // An empty authType fails with PARAM_ERR and a message naming the parameter, before the
        // context is examined.
        String authTypeName = (String) params.get("authType");
        if (TextUtils.isEmpty(authTypeName)) {
            com.alibaba.fastjson.JSONObject result = WopcError.ErrorType.PARAM_ERROR.toJson();
            result.put("message", "参数错误: authType");
            context.failedWithStatus(com.taobao.windmill.module.base.Status.PARAM_ERR, result);
            Logger.log("showAuthGuide", "authType为空");
            return;
        }
        // The dialog needs an Activity context; with any other context the method returns without
        // answering the JS call.
        if (context != null && context.getContext() instanceof Activity) {
            String permission = "";
            String permissionName = "";
            // Only ADDRESSBOOK, LBS, LBSSERVICE, MICROPHONE, CAMERA, NOTIFICATION and PHOTO set a
            // display label; SELFSTARTING, BACKGROUNDER, SHORTCUT and unknown types leave it empty
            // and end in the PARAM_ERR reply below.
            switch (authTypeName) {
                case "ADDRESSBOOK": {
                    String permission1 = Manifest.permission.READ_CONTACTS;
                    String permission2 = Manifest.permission.WRITE_CONTACTS;
                    permissionName = "通讯录";
                    break;
                }
                case "LBS":
                case "LBSSERVICE": {
                    String permission1 = Manifest.permission.ACCESS_FINE_LOCATION;
                    String permission2 = Manifest.permission.ACCESS_COARSE_LOCATION;
                    permissionName = "地理位置";
                    break;
                }
                case "MICROPHONE": {
                    permission = Manifest.permission.RECORD_AUDIO;
                    permissionName = "录音麦克风";
                    break;
                }
                case "CAMERA": {
                    permission = Manifest.permission.CAMERA;
                    permissionName = "相机";
                    break;
                }
                case "SELFSTARTING":
                case "BACKGROUNDER": {
                    break;
                }
                case "NOTIFICATION": {
                    permissionName = "通知栏";
                    break;
                }
                case "PHOTO": {
                    String permission1 = Manifest.permission.READ_EXTERNAL_STORAGE;
                    String permission2 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    permissionName = "照片相册";
                    break;
                }
                case "SHORTCUT": {
                    String permission1 = "com.android.launcher.permission.INSTALL_SHORTCUT";
                    String permission2 = "com.android.launcher.permission.UNINSTALL_SHORTCUT";
                    break;
                }
                default:
                    break;
            }
            // The label is shown inside the dialog text, e.g. "CAMERA" gives a prompt built from
            // "开启", "相机" and "权限".
            if (!TextUtils.isEmpty(permissionName)) {
                new AlertDialog.Builder(context.getContext())
                    .setMessage("开启" + permissionName + "权限")
                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 跳转到应用设置界面
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package URI opens this application's own details page in system
                            // settings, where the user can change its permissions.
                            intent.setData(Uri.fromParts("package", context.getContext().getPackageName(), null));
                            // The call succeeds as soon as the settings screen launches, not when
                            // the user actually changes a permission; a launch exception answers
                            // FAILED with the common error.
                            try {
                                context.getContext().startActivity(intent);
                                if (context != null) {
                                    context.success(com.taobao.windmill.module.base.Status.SUCCESS);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (context != null) {
                                    context.failedWithStatus(com.taobao.windmill.module.base.Status.FAILED, WopcError.ErrorType.COMMON_ERROR);
                                }
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The cancel button answers USER_CANCELED, so each button press ends
                            // the JS call once.
                            if (context != null) {
                                context.failedWithStatus(com.taobao.windmill.module.base.Status.USER_CANCELED, WopcError.ErrorType.USER_CANCEL.toJson());
                            }
                        }
                    }).create().show();
            } else {
                // Reached for auth types that set no label, answering the same parameter error as
                // an empty authType.
                context.failedWithStatus(com.taobao.windmill.module.base.Status.PARAM_ERR, WopcError.ErrorType.PARAM_ERROR.toJson());
                Logger.log("showAuthGuide", "authType为空");
            }
        }
    }
}
