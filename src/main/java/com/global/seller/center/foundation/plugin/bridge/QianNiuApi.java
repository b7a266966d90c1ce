/*
 * Bridges calls from a QAP page to native app features, each call arriving as a JSON string with a
 * CallbackContext that receives the answer. mtop and mtopPost turn the JSON into network requests,
 * and CustomMTOPListener turns the results back into PluginResults. After a session-invalid error
 * it triggers auto-login and resends the request once. caller dispatches on an "event" name to
 * built-in handlers, dialogs, message-center posts, or ExternalJsApi classes registered in a
 * static map. Activity-launching handlers get a request code from saveRequest, and
 * onActivityResult routes each result back by type or request code through the handler fields and
 * the static apiCallbackMap.
 */
package com.global.seller.center.foundation.plugin.bridge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.collection.SparseArrayCompat;

import com.seller.app.common.foundation.plugin.R;
import com.seller.app.common.foundation.plugin.api.ExternalJsApi;
import com.seller.app.common.foundation.plugin.handler.CropImageHandler;
import com.seller.app.common.foundation.plugin.handler.FileDataHandler;
import com.seller.app.common.foundation.plugin.handler.FileUploadHandler;
import com.seller.app.common.foundation.plugin.handler.OpenConversationHandler;
import com.seller.app.common.foundation.plugin.handler.OpenFeedbackHandler;
import com.seller.app.common.foundation.plugin.handler.SelectFilesHandler;
import com.seller.app.common.foundation.plugin.handler.SendOrdersHandler;
import com.seller.app.common.foundation.plugin.handler.SendProductsHandler;
import com.seller.app.common.foundation.plugin.handler.SendVouchersHandler;
import com.seller.app.common.foundation.plugin.handler.VideoRecordHandler;
import com.seller.app.common.foundation.plugin.handler.compress.ImageCompressHandler;
import com.seller.app.common.foundation.plugin.handler.preview.FilePreviewHandler;
import com.seller.app.common.foundation.plugin.utils.FileUtils;
import com.seller.app.common.foundation.plugin.utils.ScanResultUtils;
import com.global.seller.center.globalui.toast.ToastUtils;
import com.global.seller.center.middleware.core.event.MessageCenter;
import com.seller.app.common.middleware.base.permission.PermissionRequest;
import com.seller.app.common.middleware.base.resource.ActivityResourceHolder;
import com.global.seller.center.middleware.log.DebugLog;
import com.seller.app.common.middleware.core.config.ConfigManager;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.core.util.StringChecker;
import com.global.seller.center.middleware.log.DebugLogger;
import com.seller.app.common.middleware.storage.prefs.SpKeyStore;
import com.seller.app.common.middleware.thread.BackgroundRunner;
import com.global.seller.center.middleware.thread.TaskExecutor;
import com.global.seller.center.middleware.track.TrackerUtils;
import com.seller.app.common.middleware.image.loader.ImageLoaderHelper;
import qap.common.runtime.core.QAPGlobalContext;
import qap.sdk.plugin.core.bridge.PluginResult;
import com.mobile.qap.sdk.plugin.callback.UrlCallback;
import qap.sdk.plugin.core.log.ErrorLog;
import support.qap.runtime.core.utils.HashUtils;
import com.mobile.qap.sdk.util.StringUtils;
import com.framework.service.core.manager.ServiceRouter;
import com.scan.code.qr.integration.QrScanner;
import com.mobile.ui.ScreenUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.global.seller.center.foundation.plugin.QAPInstance;
import com.global.seller.center.foundation.plugin.module.ModuleCommonPrint;
import com.global.seller.center.foundation.plugin.module.ModuleUpdateQaCount;
import com.global.seller.center.foundation.plugin.ui.activity.QapCaptureActivity;
import com.global.seller.center.foundation.router.service.ServiceResultListener;
import com.global.seller.center.foundation.login.api.ILoginService;
import com.global.seller.center.share.api.IShareService;
import com.global.seller.center.foundation.session.IMainInterface;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.core.event.ILocalEventCallback;
import com.global.seller.center.middleware.core.event.LocalMessage;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.middleware.core.utils.FileTools;
import com.global.seller.center.middleware.log.LZDLogBase;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.TimeUtils;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;
import com.global.seller.center.middleware.ui.view.DialogImp;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.QAPPluginAnno;
import com.taobao.qianniu.qap.bridge.api.QNApi;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Instance fields hold the handlers whose activity results must come back to this object. The
 * static fields are shared by every instance in the process.
 */
public class QianNiuApi extends QNApi {

    /**
     * Replaced on each "cropImage" event and read in onActivityResult when the result type is
     * "cropImage"; an earlier crop handler is dropped when a new crop starts.
     */
    public CropImageHandler cropImage;
    /**
     * Set by the "selectFiles" event so onActivityResult can forward picker results; onDestroy
     * clears it.
     */
    public SelectFilesHandler selectFiles;
    /**
     * Receives results for request code 300 in onActivityResult, and only while it is non-null.
     */
    public VideoRecordHandler videoRecord;
    /**
     * Set by the "openFeedback" event and handed results whose type matches "openFeedback".
     */
    public OpenFeedbackHandler mOpenFeedback;
    /**
     * The dialog created by showDialog; showDialog returns early while it is showing, so at most
     * one dialog from this object is on screen.
     */
    public DialogImp mCurrentDialog;
    /**
     * Bound to the main looper so dialog work and QA-count dispatch posted from caller run on the
     * UI thread whatever thread caller is on.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Once-only retry guard for session-invalid errors. newRequest clears it, and
     * CustomMTOPListener.onEvent sets it before resending, so a second session-invalid error on
     * the resent request is reported instead of retried. Because it is static, every instance and
     * every in-flight request share one value.
     */
    public static boolean mSessionInvalidRetry = false;

    public static final String TAG = "QianNiuApi";

    /**
     * Passed to DebugLogger.logStat when a request is sent and when one succeeds.
     */
    public static int statCode = 1;

    /**
     * Maps an event name to an ExternalJsApi class, filled by registerExternalJsApi. caller builds
     * a fresh object per call through newInstance, so each class needs an accessible no-argument
     * constructor.
     */
    public static HashMap<String, Class<? extends ExternalJsApi>> apiCallerExternalMap = new HashMap<>();
    /**
     * Keyed by request code. caller adds an entry only for APIs that need a request code, and
     * onActivityResult removes it after delivering onResult.
     */
    public static SparseArrayCompat<ExternalJsApi> apiCallbackMap = new SparseArrayCompat<>();

    /**
     * Annotated not to run on the UI thread; parses the request JSON and hands it to newRequest,
     * which answers through CustomMTOPListener.
     */
    @QAPPluginAnno(runOnUIThread = false)
    public void mtop(String params, CallbackContext callbackContext) {
        JSONObject request = JSON.parseObject(params);
        newRequest(callbackContext, request);
    }

    /**
     * Same entry shape as mtop, but goes through newRequestPost, which also supports cache-only
     * reads through the "onlyCache" flag.
     */
    @QAPPluginAnno(runOnUIThread = false)
    public void mtopPost(String params, CallbackContext callbackContext) {
        JSONObject request = JSON.parseObject(params);
        newRequestPost(callbackContext, request);
    }

    /**
     * Answers with the status bar height from ScreenUtils, measured against getRealContext, as the
     * result data.
     */
    @QAPPluginAnno
    public void getStatusBarHeight(CallbackContext callbackContext) {
        int height = ScreenUtils.getStatusBarHeight(getRealContext());
        PluginResult pluginResult = new PluginResult();
        pluginResult.setData(height);
        callbackContext.success(pluginResult);
    }

    /**
     * Builds one mtop call from the request JSON: "api", "v", the string flags "ecode", "isHttps",
     * "isSec" and "post", "timer", an optional "dataType", and the "param" object flattened to
     * strings plus a session id. The same values are copied into a MtopParamWrapper so
     * CustomMTOPListener can resend an identical request after auto-login.
     */
    private void newRequest(CallbackContext mCallbackContext, JSONObject mtopRequest) {
        // Clears the static guard so this request may be retried once after a session-invalid
        // error.
        mSessionInvalidRetry = false;
        String api = mtopRequest.getString("api");
        DebugLogger.info(LZDLogBase.Module.QAP, TAG, " mtopRequest:" + api);
        // A flag is on only when the field matches the string "1": {"ecode":"1"} gives true, while
        // {"ecode":"0"} or a missing field gives false.
        boolean ecode = StringChecker.isEqual(mtopRequest.getString("ecode"), "1") ? true : false;
        Map<String, String> param = new HashMap<String, String>();
        try {
            // Each value is read with getString, so numbers and nested objects are sent as text;
            // for example {"page":1} becomes "page" -> "1".
            JSONObject map = mtopRequest.getJSONObject("param");
            // When "param" is missing, map is null and keySet throws. The catch below only logs
            // it, so the request still goes out with an empty map and no "sid".
            for (String key : map.keySet()) {
                param.put(key, map.getString(key));
            }
            // "sid" is written after the copy, so it replaces any "sid" the page sent. When the
            // user is logged out and no main interface is present, the page's own value stays.
            if (AppContextHolder.isLogin()) {
                param.put("sid", AppContextHolder.getAccount().getSessionId());
            } else {
                IMainInterface iMainInterface = QAPInstance.getInstance().getMainInterface();
                if (null != iMainInterface) {
                    param.put("sid", iMainInterface.getSession());
                }
            }

        } catch (Exception e) {
            // An error partway through the copy leaves only the keys copied so far, and no "sid".
            DebugLogger.error(LZDLogBase.Module.QAP, TAG, "mtop Request Fail：" + e.getMessage());
        }


        // "*" is the version sent when "v" is missing or empty.
        String version = "*";
        if (!StringChecker.isEmpty(mtopRequest.getString("v"))) {
            version = mtopRequest.getString("v");
        }

        boolean isHttps = StringChecker.isEqual(mtopRequest.getString("isHttps"), "1") ? true
                : false;
        boolean isSec = StringChecker.isEqual(mtopRequest.getString("isSec"), "1") ? true
                : false;
        boolean isPost = StringChecker.isEqual(mtopRequest.getString("post"), "1") ? true
                : false;
        // getIntValue yields 0 when "timer" is absent.
        int timer = mtopRequest.getIntValue("timer");
        String dataType = null;

        // dataType stays null unless the key is present; a present key with a null value also
        // gives null.
        if (mtopRequest.containsKey("dataType")) {
            dataType = mtopRequest.getString("dataType");
        } else {
            dataType = null;
        }
        MtopParamWrapper mtopParamWrapper = new MtopParamWrapper();
        mtopParamWrapper.api = api;
        mtopParamWrapper.version = version;
        mtopParamWrapper.ecode = ecode;
        // Both request paths mark the call as needing a session, and a retry reuses this value.
        mtopParamWrapper.needSession = true;
        mtopParamWrapper.isHttps = isHttps;
        mtopParamWrapper.isSec = isSec;
        mtopParamWrapper.isPost = isPost;
        mtopParamWrapper.timer = timer;
        mtopParamWrapper.dataType = dataType;

        mtopParamWrapper.params = param;
        DebugLogger.logStat(statCode, TAG);
        // Arguments are positional and must follow NetUtil.request's order; onEvent repeats the
        // same order when it resends.
        NetUtil.request(api, version,
                ecode, true,
                param, isHttps,
                isSec, isPost,
                timer, dataType
                ,
                new CustomMTOPListener(mCallbackContext, mtopParamWrapper));
    }

    /**
     * Builds the same parameters as newRequest but sends them through NetUtil.requestPost, or
     * through requestWithCache when "onlyCache" is true. An adapter listener bridges the
     * cache-aware callbacks onto a CustomMTOPListener. The flags, timer and dataType only reach
     * the network if a session retry resends the request, and that resend goes through
     * NetUtil.request. The static retry guard is not reset on this path.
     */
    private void newRequestPost(CallbackContext mCallbackContext, final JSONObject mtopRequest) {
        String api = mtopRequest.getString("api");
        // A missing "onlyCache" reads as null and is treated as false.
        final boolean onlyCache = mtopRequest.getBoolean("onlyCache") == null
                ? false : mtopRequest.getBoolean("onlyCache");
        DebugLogger.info(LZDLogBase.Module.QAP, TAG, " mtopRequest:" + api);
        boolean ecode = StringChecker.isEqual(mtopRequest.getString("ecode"), "1") ? true
                : false;
        Map<String, String> param = new HashMap<String, String>();
        try {
            JSONObject map = mtopRequest.getJSONObject("param");
            for (String key : map.keySet()) {
                param.put(key, map.getString(key));
            }
            // Same session id rule as newRequest: the logged-in account's session first, else the
            // main interface's, and otherwise whatever the page sent.
            if (AppContextHolder.isLogin()) {
                param.put("sid", AppContextHolder.getAccount().getSessionId());
            } else {
                IMainInterface iMainInterface = QAPInstance.getInstance().getMainInterface();
                if (null != iMainInterface) {
                    param.put("sid", iMainInterface.getSession());
                }
            }

        } catch (Exception e) {
            DebugLogger.error(LZDLogBase.Module.QAP, TAG, "mtop Request Fail：" + e.getMessage());
        }


        // Defaults the version to "*" just as newRequest does.
        String version = StringChecker.isEmpty(mtopRequest.getString("v")) ? "*"
                : mtopRequest.getString("v");

        boolean isHttps = StringChecker.isEqual(mtopRequest.getString("isHttps"), "1") ? true
                : false;
        boolean isSec = StringChecker.isEqual(mtopRequest.getString("isSec"), "1") ? true
                : false;
        boolean isPost = StringChecker.isEqual(mtopRequest.getString("post"), "1") ? true
                : false;
        int timer = mtopRequest.getIntValue("timer");
        String dataType = null;

        if (mtopRequest.containsKey("dataType")) {
            dataType = mtopRequest.getString("dataType");
        } else {
            dataType = null;
        }
        MtopParamWrapper mtopParamWrapper = new MtopParamWrapper();
        mtopParamWrapper.api = api;
        mtopParamWrapper.version = version;
        mtopParamWrapper.ecode = ecode;
        mtopParamWrapper.needSession = true;
        mtopParamWrapper.isHttps = isHttps;
        mtopParamWrapper.isSec = isSec;
        mtopParamWrapper.isPost = isPost;
        mtopParamWrapper.timer = timer;
        mtopParamWrapper.dataType = dataType;

        mtopParamWrapper.params = param;
        DebugLogger.logStat(statCode, TAG);
        // Final so the anonymous adapter below can forward every outcome to it.
        final CustomMTOPListener listener = new CustomMTOPListener(mCallbackContext, mtopParamWrapper);
        AbsMtopCacheResultListener occListener = new AbsMtopCacheResultListener() {

            // Last cache payload, converted from org.json to fastjson by a toString round trip;
            // kept so onCacheHit can answer with it.
            public com.alibaba.fastjson.JSONObject cachedObject;

            @Override
            public void onCache(org.json.JSONObject dataJsonObject) {
                // With "onlyCache" the cached data answers the page at once; otherwise it is held
                // until onCacheHit confirms it.
                cachedObject = dataJsonObject == null ? null : JSON.parseObject(dataJsonObject.toString());
                if (onlyCache) {
                    listener.onGetData(cachedObject);
                }
            }

            @Override
            public void onCacheHit() {
                // Answers with whatever onCache stored, which is null if onCache has not run or
                // received null.
                listener.onGetData(cachedObject);
            }

            @Override
            public void onResponseError(String url, String data, org.json.JSONObject json) {

            }

            @Override
            public void onResponseSuccess(String url, String data, org.json.JSONObject json) {

            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                try {
                    // A null response or data object, or a parse failure, is only printed here, so
                    // the page gets no answer in that case.
                    listener.onGetData(JSON.parseObject(mtopResponse.getDataJsonObject().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Errors are forwarded so CustomMTOPListener's session-retry handling applies to
                // this path too.
                listener.onError(i, mtopResponse, o);
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                listener.onSystemError(i, mtopResponse, o);
            }
        };

        // Cache-only requests use requestWithCache with null as its last argument; all other
        // requests go through requestPost.
        if (onlyCache) {
            NetUtil.requestWithCache(api, param, occListener, null);
        } else {
            NetUtil.requestPost(api, param, occListener);
        }
    }

    /**
     * Writes the page's "tag" and "msg" to the info log; the callback is not answered.
     */
    public void log_i(String params, CallbackContext mCallbackContext) {
        JSONObject map = JSON.parseObject(params);
        DebugLogger.info(map.getString("tag"), map.getString("msg"));
    }

    /**
     * Debug-level counterpart of log_i, also without answering the callback.
     */
    public void log_d(String params, CallbackContext mCallbackContext) {
        JSONObject map = JSON.parseObject(params);
        DebugLogger.debug(map.getString("tag"), map.getString("msg"));
    }

    /**
     * Shows a short toast on the application context with the page's "msg"; the callback is not
     * answered.
     */
    public void showToast(String params, CallbackContext mCallbackContext) {
        JSONObject map = JSON.parseObject(params);
        String msg = map.getString("msg");
        Toast.makeText(AppContextHolder.getContext(), msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * Runs on the main thread because caller posts it through handler. If a dialog from this
     * object is already up, it answers success with "dialog already showing" and builds nothing.
     * Title, content and each button are added only when their text is non-empty, so a request
     * with neither "confirm" nor "cancel" text gives a dialog that closes only through the back
     * key or hideDialog.
     */
    private void showDialog(final CallbackContext mCallbackContext, JSONObject map) {
        // The local copy is only for the showing check; the new dialog is stored back into the
        // field further down.
        DialogImp mCurrentDialog = this.mCurrentDialog;
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            PluginResult pluginResult = new PluginResult();
            pluginResult.setMessage("dialog already showing");
            pluginResult.setCode("QAP_SUCCESS");
            mCallbackContext.success(pluginResult);
            return;
        }
        String title = map.getString("title");
        String content = map.getString("content");
        String okBtnText = map.getString("confirm");
        String cancelBtnText = map.getString("cancel");
        DialogImp.Builder builder = new DialogImp.Builder();
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setContent(content);
        }

        // One listener serves both buttons and reports which one fired as data.event, "onConfirm"
        // or "onCancel".
        DialogImp.DialogImpListener btnListener = new DialogImp.DialogImpListener() {

            @Override
            public void onConfirm(DialogImp dialog) {
                // Confirm dismisses the dialog itself before answering.
                dialog.dismiss();
                PluginResult pluginResult = new PluginResult();
                JSONObject data = new JSONObject();
                data.put("event", "onConfirm");
                pluginResult.setData(data);
                pluginResult.setCode("QAP_SUCCESS");
                mCallbackContext.success(pluginResult);
            }

            @Override
            public void onCancel(DialogImp dialog) {
                PluginResult pluginResult = new PluginResult();
                JSONObject data = new JSONObject();
                data.put("event", "onCancel");
                pluginResult.setData(data);
                pluginResult.setCode("QAP_SUCCESS");
                mCallbackContext.success(pluginResult);
            }
        };

        if (!TextUtils.isEmpty(okBtnText)) {
            builder.setConfirmButton(okBtnText, btnListener);
        }
        if (!TextUtils.isEmpty(cancelBtnText)) {
            builder.setCancelButton(cancelBtnText, btnListener);
        }

        this.mCurrentDialog = builder.create(getRealContext());
        // Touches outside the dialog cannot close it, so every close path either reports an event
        // or goes through hideDialog.
        this.mCurrentDialog.setCanceledOnTouchOutside(false);
        this.mCurrentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key reports the same "onCancel" event as the cancel button, then
                // dismisses the dialog; returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    PluginResult pluginResult = new PluginResult();
                    JSONObject data = new JSONObject();
                    data.put("event", "onCancel");
                    pluginResult.setData(data);
                    pluginResult.setCode("QAP_SUCCESS");
                    mCallbackContext.success(pluginResult);
                    QianNiuApi.this.mCurrentDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        this.mCurrentDialog.show();
    }

    /**
     * Dismisses the current dialog if it is showing and clears the field in every case. It answers
     * success even when no dialog exists, so the page can call it unconditionally.
     */
    private void hideDialog(CallbackContext mCallbackContext) {
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            mCurrentDialog.dismiss();
            mCurrentDialog = null;
        } else if (mCurrentDialog != null) {
            mCurrentDialog = null;
        }

        PluginResult pluginResult = new PluginResult();
        pluginResult.setMessage("success");
        pluginResult.setCode("QAP_SUCCESS");
        mCallbackContext.success(pluginResult);
    }

    /**
     * Snapshot of one mtop call's arguments, kept by CustomMTOPListener so onEvent can resend the
     * same request after a login.
     */
    public static class MtopParamWrapper {
        public String api;
        public String version;
        public String dataType;
        public boolean ecode;
        public boolean needSession;
        public boolean isHttps;
        public boolean isSec;
        public boolean isPost;
        public int timer;
        public Map<String, String> params;
    }

    /**
     * Turns mtop outcomes into PluginResults for one page callback. It also implements
     * ILocalEventCallback so it can register with MessageCenter and resend its request when a
     * login event arrives.
     */
    public static class CustomMTOPListener implements IRemoteBaseListener, ILocalEventCallback {

        /**
         * The page callback that receives exactly the outcome handled by this listener; a resend
         * creates a new listener around the same callback.
         */
        public CallbackContext mCallbackContext = null;
        public MtopParamWrapper paramWrapper;

        public CustomMTOPListener(CallbackContext callbackContext, MtopParamWrapper mtopParamWrapper) {
            mCallbackContext = callbackContext;
            this.paramWrapper = mtopParamWrapper;
        }

        /**
         * Reports QAP_FAILURE, taking the exception message first and the response's retMsg
         * second; with neither, the message is left unset. Appending "" turns a null exception
         * message into the text "null".
         */
        public void HandleError(int i, MtopResponse mtopResponse, Object o, Exception e) {
            PluginResult pluginResult = new PluginResult();
            pluginResult.setCode("QAP_FAILURE");
            if (e != null) {
                pluginResult.setMessage(e.getMessage() + "");
                DebugLogger.error(LZDLogBase.Module.QAP, TAG, "mtop error" + e.getMessage());
            } else if (mtopResponse != null) {
                pluginResult.setMessage(mtopResponse.getRetMsg());
                DebugLogger.error(LZDLogBase.Module.QAP, TAG, "mtop error" + mtopResponse.getRetMsg());
            }
            mCallbackContext.fail(pluginResult);
        }

        @Override
        public void onError(int i, MtopResponse mtopResponse, Object o) {
            try {
                // Once mSessionInvalidRetry is true, a session-invalid response falls to the next
                // branch and is reported instead of retried.
                if (mtopResponse != null && mtopResponse.isSessionInvalid()
                        && !mSessionInvalidRetry) {   //如果session失效则自动登录
                    DebugLogger.error(LZDLogBase.Module.QAP, TAG, "mtop Request Fail SessionInvalid");

                    // While the user is logged in, the login service re-authenticates. Its success
                    // calls onEvent(null), which resends at once, and its failure fails the page
                    // with the service's message. Without the service, the error is reported
                    // straight away.
                    if (AppContextHolder.isLogin()) {
                        ILoginService loginService = ServiceRouter.getInstance().getService(ILoginService.class);
                        if (loginService != null) {
                            loginService.autoLogin(new ServiceResultListener() {
                                @Override
                                public void onError(String errCode, String errMsg) {
                                    PluginResult result = new PluginResult();
                                    result.setCode("QAP_FAILURE");
                                    result.setMessage(errMsg);
                                    mCallbackContext.fail(result);
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    onEvent(null);
                                }
                            });
                        } else {
                            HandleError(i, mtopResponse, o, null);
                        }
                        return;
                    } else {
                        // While the user is logged out, the listener registers with MessageCenter
                        // before asking the main interface to auto-login, so the login event
                        // cannot arrive before it is listening. Without a main interface, or when
                        // doAutoLogin throws RemoteException, no result is sent from here.
                        IMainInterface iMainInterface = QAPInstance.getInstance().getMainInterface();
                        if (null != iMainInterface) {
                            try {
                                MessageCenter.getInstance().register(this);
                                iMainInterface.doAutoLogin(QAPInstance.getInstance().getMainToPluginListener());
                                return;
                            } catch (RemoteException e) {

                            }
                        } else {
                            return;
                        }
                    }
                } else if (mtopResponse != null) {
                    DebugLogger.error(LZDLogBase.Module.QAP, TAG, "mtop Request Fail sig expire");
                    // The raw body is decoded with the platform's default charset and parsed as
                    // JSON; a body that is not JSON throws and ends in HandleError instead.
                    JSONObject response = JSON.parseObject(new String(mtopResponse.getBytedata()));
                    PluginResult result = new PluginResult();
                    // The failure carries the response's own retCode rather than QAP_FAILURE, so
                    // the page sees the server's error code.
                    result.setCode(mtopResponse.getRetCode());
                    result.setMessage(mtopResponse.getRetMsg());
                    result.setData(response);
                    mCallbackContext.fail(result);
                } else {
                    DebugLogger.error(LZDLogBase.Module.QAP, TAG, "mtop Request Fail response is null");
                    PluginResult result = new PluginResult();
                    result.setCode("QAP_FAILURE");
                    result.setMessage("mtop response is null");
                    mCallbackContext.fail(result);
                }
            } catch (Exception e) {
                HandleError(i, mtopResponse, o, e);
            }
        }

        @Override
        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            DebugLogger.logStat(statCode,
                    LZDLogBase.Module.QAP, TAG, "mtop Request Success");
            try {
                JSONObject response = JSON.parseObject(new String(mtopResponse.getBytedata()));
                onGetData(response);
            } catch (Exception e) {
                HandleError(i, mtopResponse, o, e);
            }
        }

        @Override
        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            // System errors take the same path as business errors, session retry included.
            onError(i, mtopResponse, o);
        }

        /**
         * Wraps the payload as result data without setting a code; both request paths end here on
         * success.
         */
        public void onGetData(JSONObject response) {
            PluginResult result = new PluginResult();
            result.setData(response);
            mCallbackContext.success(result);
        }

        @Override
        public String getEventType() {
            return "custom_mtop";
        }

        @Override
        public void onEvent(LocalMessage message) {
            if (message == null || message.getType() == 15) {
                DebugLogger.debug(LZDLogBase.Module.QAP, TAG, "mtop retry");
                // Set before resending so a session-invalid error on the resent request is
                // reported rather than retried again.
                mSessionInvalidRetry = true;
                CustomMTOPListener listener = new CustomMTOPListener(mCallbackContext, paramWrapper);
                NetUtil.request(paramWrapper.api, paramWrapper.version,
                        paramWrapper.ecode, paramWrapper.needSession,
                        paramWrapper.params, paramWrapper.isHttps,
                        paramWrapper.isSec, paramWrapper.isPost,
                        paramWrapper.timer, paramWrapper.dataType, listener);
            }
            MessageCenter.getInstance().unregister(this);
        }
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void scan(String params, CallbackContext callbackContext) {
        if (getRealContext() instanceof Activity) {
            QrScanner qrScanner = new QrScanner((Activity) getRealContext());
            qrScanner.setCaptureActivity(QapCaptureActivity.class);
            qrScanner.startScan(saveRequest("scan"));
        }

    }

    @Override
    public void caller(String params, CallbackContext callbackContext) {
        DebugLog.print(TAG, "caller params:" + params);
        JSONObject request = JSON.parseObject(params);
        String event = request.getString("event");
        DebugLogger.info(LZDLogBase.Module.QAP, TAG, "caller：" + event);
        JSONObject biz = request.getJSONObject("biz");
        // Answers with the signed-in seller's profile fields read from LoginModule.
        if (TextUtils.equals(event, "getUserInfo")) {
            JSONObject response = new JSONObject();
            response.put("user_id", LoginModule.getInstance().getUserId());
            response.put("user_nick", LoginModule.getInstance().getUserName());
            response.put("avatar", LoginModule.getInstance().getAvatarUrl());
            response.put("seller_id", LoginModule.getInstance().getRealSellerId());
            response.put("shop_name", LoginModule.getInstance().getShopName());
            response.put("login_email", LoginModule.getInstance().getLoginEmail());
            response.put("phone_num", LoginModule.getInstance().getPhone());
            response.put("seller_short_code", LoginModule.getInstance().getSellerShorCode());
            PluginResult result = new PluginResult();
            result.setData(response);
            result.setCode("QAP_SUCCESS");
            callbackContext.success(result);
        } else if (TextUtils.equals(event, "openQAP")) {
            // The page key comes from biz.path; an empty key opens nothing, and no answer is sent
            // in either case.
            String appKey = biz.getString("path");
            if (!TextUtils.isEmpty(appKey)) {
                QAPInstance.getInstance().openPage(getRealContext(), appKey);
            }
        } else if (TextUtils.equals(event, "uploadFilesToAliyunOSS")) {
            if (getRealContext() instanceof Activity) {
                FileUploadHandler fileUploadHandler = new FileUploadHandler((Activity) getRealContext());
                fileUploadHandler.upload(biz, callbackContext);
            } else {
                FileUploadHandler fileUploadHandler = new FileUploadHandler(null);
                fileUploadHandler.upload(biz, callbackContext);
            }
        } else if (TextUtils.equals(event, "selectFiles")) {
            if (getRealContext() instanceof Activity) {
                // Kept in a field so onActivityResult can pass the picker result to this same
                // handler.
                selectFiles = new SelectFilesHandler((Activity) getRealContext(), callbackContext);
                selectFiles.selectFiles(biz, callbackContext, saveRequest("selectFiles"));
            } else {
                PluginResult pluginResult = new PluginResult();
                pluginResult.setMessage("sdk no activity");
                pluginResult.setCode("QAP_FAILURE");
                callbackContext.fail(pluginResult);
            }
        } else if (TextUtils.equals(event, "previewFile")) {
            if (getRealContext() instanceof Activity) {
                FilePreviewHandler filePreviewHandler = new FilePreviewHandler((Activity) getRealContext());
                filePreviewHandler.preview(biz, callbackContext);
            } else {
                FilePreviewHandler filePreviewHandler = new FilePreviewHandler(null);
                filePreviewHandler.preview(biz, callbackContext);
            }
        } else if (TextUtils.equals(event, "cropImage")) {
            if (getRealContext() instanceof Activity) {
                // Kept in a field so the crop result, tagged "cropImage", reaches this handler.
                cropImage = new CropImageHandler((Activity) getRealContext());
                cropImage.crop(biz, callbackContext, saveRequest("cropImage"));
            } else {
                PluginResult pluginResult = new PluginResult();
                pluginResult.setMessage("sdk no activity");
                pluginResult.setCode("QAP_FAILURE");
                callbackContext.fail(pluginResult);
            }
        } else if (TextUtils.equals(event, "compressImage")) {
            // Compression gets a null Activity and works from biz alone.
            ImageCompressHandler compressHandler = new ImageCompressHandler(null);
            compressHandler.compress(biz, callbackContext);
        } else if (TextUtils.equals(event, "getFileData")) {
            if (getRealContext() instanceof Activity) {
                FileDataHandler fileDataHandler = new FileDataHandler((Activity) getRealContext());
                fileDataHandler.getFileData(biz, callbackContext);
            } else {
                PluginResult pluginResult = new PluginResult();
                pluginResult.setMessage("sdk no activity");
                pluginResult.setCode("QAP_FAILURE");
                callbackContext.fail(pluginResult);
            }
        } else if (TextUtils.equals(event, "commonPrint")) {
            if (getRealContext() instanceof Activity) {
                ModuleCommonPrint moduleCommonPrint = new ModuleCommonPrint((Activity) getRealContext());
                moduleCommonPrint.startPrint(biz, callbackContext);
            } else {
                PluginResult pluginResult = new PluginResult();
                pluginResult.setMessage("sdk no activity");
                pluginResult.setCode("QAP_FAILURE");
                callbackContext.fail(pluginResult);
            }
        } else if (TextUtils.equals(event, "showDialog")) {
            // Dialog work is posted to the main looper, so showDialog and hideDialog run in the
            // order they were posted.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    showDialog(callbackContext, biz);
                }
            });
        } else if (TextUtils.equals(event, "hideDialog")) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    hideDialog(callbackContext);
                }
            });
        } else if (TextUtils.equals(event, "updateQaCount")) {
            // The count goes to the main interface only when biz has a non-null "count", and a
            // remote failure is only printed. The main-thread dispatch below runs whenever biz is
            // present, whether or not a main interface exists.
            IMainInterface iMainInterface = QAPInstance.getInstance().getMainInterface();
            if (null != iMainInterface) {
                if ((null != biz) && biz.containsKey("count") && (null != biz.getInteger("count"))) {
                    try {
                        iMainInterface.updateQAUnreadCount(biz.getInteger("count"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (null != biz) {
                        ModuleUpdateQaCount.getInstance().dispatchQaCount(biz.getInteger("count"));
                    }
                }
            });
        } else if (TextUtils.equals(event, "getCountry")) {
            JSONObject response = new JSONObject();
            // The stored country code is sent in lower case.
            response.put("country", SpKeyStore.getCountry().toLowerCase());
            PluginResult result = new PluginResult();
            result.setData(response);
            result.setCode("QAP_SUCCESS");
            callbackContext.success(result);
        } else if (TextUtils.equals(event, "getLanguageCode")) {
            JSONObject response = new JSONObject();
            // When the settings report isTaiwanSettingPage, the language is fixed to "en";
            // otherwise the stored language is returned.
            if (ConfigManager.getInstance().getSettings().isTaiwanSettingPage()) {
                response.put("languageCode", "en");
            } else {
                response.put("languageCode", SpKeyStore.getLanguage());
            }
            PluginResult result = new PluginResult();
            result.setData(response);
            result.setCode("QAP_SUCCESS");
            callbackContext.success(result);
        } else if (TextUtils.equals(event, "getSellerNickname")) {
            JSONObject response = new JSONObject();
            response.put("sellerNickname", LoginModule.getInstance().getShopName());
            PluginResult result = new PluginResult();
            result.setData(response);
            result.setCode("QAP_SUCCESS");
            callbackContext.success(result);
        } else if (TextUtils.equals(event, "publishPostToFacebookPage")) {
            // Sends msg, imageUrl and shortLink as extras of a broadcast with this action; the
            // callback is not answered.
            Intent offLineMsgIntent = new Intent("REQUEST_TYPE_PUBLISH_CODE_TO_PAGE");
            offLineMsgIntent.putExtra("msg", biz.getString("msg"));
            offLineMsgIntent.putExtra("imageUrl", biz.getString("imageUrl"));
            offLineMsgIntent.putExtra("shortLink", biz.getString("shortLink"));
            AppContextHolder.getContext().sendBroadcast(offLineMsgIntent);
        } else if (TextUtils.equals(event, "updateTodo")) {

        } else if (TextUtils.equals(event, "todoComplete")) {
            // An empty typeId ends the call silently. A present one goes to the main interface
            // when available, and otherwise is posted locally as message type 10.
            String typeId = biz.getString("typeId");
            if (TextUtils.isEmpty(typeId)) {
                return;
            }
            IMainInterface iMainInterface = QAPInstance.getInstance().getMainInterface();
            if (null != iMainInterface) {
                try {
                    iMainInterface.sendTodoParams(typeId);
                } catch (RemoteException e) {
                    DebugLogger.error(TAG, "sendTodoParams failed! " + e.getMessage());
                }
            } else {
                MessageCenter.getInstance().post(10, typeId);
            }
        } else if (StringChecker.isAction(event, "sendOrders")) {
            SendOrdersHandler sendOrder = new SendOrdersHandler();
            sendOrder.send(callbackContext, biz);
        } else if (StringChecker.isAction(event, "sendProducts")) {
            SendProductsHandler sendProduct = new SendProductsHandler();
            sendProduct.send(callbackContext, biz);
        } else if (StringChecker.matchesAction(event, "sendVouchers")) {
            SendVouchersHandler sendVoucherSender = new SendVouchersHandler();
            sendVoucherSender.send(callbackContext, biz);
        } else if (StringChecker.matchesAction(event, "openConversation")) {
            OpenConversationHandler conversationOpener = new OpenConversationHandler();
            conversationOpener.open(getRealContext(), callbackContext, biz);
        } else if (StringChecker.isAction(event, "openFeedback")) {
            // Stored so the feedback result, routed by type "openFeedback", reaches this handler.
            mOpenFeedback = new OpenFeedbackHandler(getRealContext(), callbackContext);
            mOpenFeedback.open(saveRequest("openFeedback"));
        } else if (StringChecker.matchesAction(event, "modifyContainerLoading")) {
            // Posts biz.status as message type 7 and answers success with an empty string as data.
            String status = biz.getString("status");
            MessageCenter.getInstance().post(7, status);
            PluginResult result = new PluginResult();
            String str = "";
            result.setCode("QAP_SUCCESS");
            result.setData(str);
            callbackContext.success(result);
        } else if (StringChecker.isAction(event, "socialShare")) {
            // "nativeImage" loads the image first and shares the file through shareImage. Any
            // other share type sends the link, title, image URL and subtitle to the share service,
            // with sourceId defaulting to 3200, and gives no answer.
            if ("nativeImage".equals(biz.getString("shareType"))) {
                DebugLogger.error(LZDLogBase.Module.QAP, TAG, "share to native");
                final String imageUrl = biz.getString("imageUrl");
                final String title = biz.getString("title");
                IImageLoader.Options opt = new IImageLoader.Options();
                opt.successListener = new BaseImageLoadFeature.LoadSuccListener() {
                    @Override
                    public void onSuccess(ImageView imageView, String s, Drawable drawable, boolean b, Object... objects) {
                        DebugLogger.error(LZDLogBase.Module.QAP, TAG, "share to native, load success");
                        // A load that succeeds with a null drawable sends no answer.
                        if (drawable != null) {
                            shareImage(drawable, imageUrl, title, callbackContext);
                        }
                    }
                };
                opt.failListener = new BaseImageLoadFeature.LoadFailListener() {
                    @Override
                    public void onFail(ImageView imageView, String s, int i) {
                        DebugLogger.error(LZDLogBase.Module.QAP, TAG, "share to native, load fail");
                        PluginResult pluginResult = new PluginResult();
                        pluginResult.setCode("QAP_FAILURE");
                        // A failed load is reported through success() with the code QAP_FAILURE,
                        // the same pattern shareImage uses.
                        callbackContext.success(pluginResult);
                    }
                };
                ImageLoaderHelper.load(imageUrl, opt);
            } else {
                String url = biz.getString("shareLink");
                int sourceId = biz.containsKey("sourceId") ? biz.getIntValue("sourceId")
                        : 3200;
                IShareService shareService = ServiceRouter.getInstance().getService(IShareService.class);
                if (shareService != null) {
                    shareService.shareUrl(AppContextHolder.getApplicationContext(), url, sourceId,
                            biz.getString("title"), biz.getString("imageUrl"), "", biz.getString("subTitle"));
                }
            }
        } else if (StringChecker.isAction(event, "secureParams")) {
            // biz.params is posted as message type 11, locally while logged in and through the
            // main interface otherwise. The answer is success whether or not the post reached
            // anything.
            String str = biz.getString("params");
            if (AppContextHolder.isLogin()) {
                MessageCenter.getInstance().post(11, str);
            } else {
                try {
                    IMainInterface iMainInterface = QAPInstance.getInstance().getMainInterface();
                    if (null != iMainInterface) {
                        iMainInterface.postString(11, str);
                    }
                } catch (Exception e) {
                    DebugLogger.error(LZDLogBase.Module.QAP, TAG, "postString Fail：" + e.getMessage());
                }
            }
            PluginResult pluginResult = new PluginResult();
            pluginResult.setCode("QAP_SUCCESS");
            callbackContext.success(pluginResult);
        } else if (StringChecker.isAction(event, "getActivityResource")) {
            PluginResult result = new PluginResult();
            // The holder's time is set to server time before the resource is read; a null resource
            // is returned as "".
            ActivityResourceHolder.getInstance().setTime(TimeUtils.getServerTime());

            Object res = ActivityResourceHolder.getInstance().getResource();
            result.setData((res == null) ? "" : res);

            result.setCode("QAP_SUCCESS");
            callbackContext.success(result);
        } else if (StringChecker.isAction(event, "openNative")) {
            String url = biz.getString("url");
            NavUri navUri = NavUri.get().url(url);
            // NEW_TASK is required because the navigation starts from the application context
            // rather than an Activity; CLEAR_TOP is added on top of it.
            Dragon.navigation(AppContextHolder.getContext(), navUri).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
        } else if (StringChecker.isAction(event, "openApp")) {
            String appKey = biz.getString("url");
            if (!TextUtils.isEmpty(appKey)) {
                PackageManager packageManager = AppContextHolder.getContext().getPackageManager();
                // A value ending in "Activity" is treated as a full class name and its package is
                // the text before the last dot: "com.example.app.MainActivity" gives package
                // "com.example.app". Any other value is treated as a package name, and a package
                // with no launch intent opens nothing.
                if(appKey.endsWith("Activity")){
                    int lastIndex = appKey.lastIndexOf(".");
                    Intent intent = new Intent();
                    intent.setClassName(appKey.substring(0, lastIndex), appKey);
                    AppContextHolder.getContext().startActivity(intent);
                } else {
                    Intent intent = packageManager.getLaunchIntentForPackage(appKey);
                    if (intent != null) {
                        AppContextHolder.getContext().startActivity(intent);
                    }
                }
            } else {
                ToastUtils.showToast(AppContextHolder.getContext(), R.string.lazada_plugin_url_is_null, new Object[0]);
            }
        } else if (StringChecker.isAction(event, "saveHtml")) {
            String html = biz.getString("html");
            String realUrl = biz.getString("url");
            // expireTime arrives in seconds and is stored in milliseconds: 3600 becomes 3600000; a
            // missing value gives 0.
            long expireTime = biz.getLongValue("expireTime") * 1000L;

            if (callbackContext instanceof UrlCallback) {
                // The cache key is biz.url, or the calling page's own URL when that is empty;
                // nothing is cached unless the callback is a UrlCallback. No answer is sent.
                QAPGlobalContext.getInstance().getCacheManager().putCache(TextUtils.isEmpty(realUrl) ? ((UrlCallback) callbackContext).getUrl() : realUrl, html, expireTime);
            }
        } else if (StringChecker.isAction(event, "uploadFileToLazada")) {
            // reads the local file in the background and uploads it as base64 through mtop
            BackgroundRunner.run(new Runnable() {
                @Override
                public void run() {
                    String localFile = biz.getString("localFile");
                    // Percent-escapes are decoded before reading, so "a%20b.jpg" names the file "a
                    // b.jpg".
                    localFile = Uri.decode(localFile);

                    localFile = FileUtils.encodeToBase64(localFile);
                    // A blank encoding means the file could not be read or was empty; the page
                    // gets "file parse error".
                    if (StringChecker.isBlank(localFile)) {
                        PluginResult pluginResult = new PluginResult();
                        pluginResult.setMessage("file parse error");
                        pluginResult.setCode("QAP_FAILURE");
                        callbackContext.fail(pluginResult);
                        return;
                    }

                    // Builds the same JSON shape that mtop parses, so the upload reuses newRequest
                    // and CustomMTOPListener, including the session retry.
                    JSONObject params = new JSONObject();
                    params.put("api", "mtop.lazada.lsms.image.upload");
                    params.put("v", "1.0");
                    params.put("ecode", "0");
                    params.put("post", "1");
                    params.put("timeout", "50000");

                    JSONObject param = new JSONObject();
                    param.put("base64", localFile);

                    params.put("param", param);

                    // Runs on the background thread; the page's callback is answered by the mtop
                    // listener.
                    mtop(params.toJSONString(), callbackContext);
                }
            }, "uploadFileToLazada");
        } else if (StringChecker.isAction(event, "flutterCrashReport")) {
            // The reported message becomes the thrown exception's message, and the reported stack
            // text becomes the message of its cause. The exception propagates out of caller, and
            // no answer is sent.
            String errMsg = biz.getString("msg");
            String stacktrace = biz.getString("stacktrace");
            RuntimeException exception = new RuntimeException(stacktrace);
            throw new RuntimeException(errMsg, exception);
        } else {

            // Unregistered events end here with no answer.
            Class<? extends ExternalJsApi> jsApiClass = apiCallerExternalMap.get(event);

            if (jsApiClass != null) {
                try {
                    // A new object per call, so state on an external API lives only for one
                    // request.
                    ExternalJsApi externalJsApi = jsApiClass.newInstance();
                    if (externalJsApi.needsRequestCode()) {
                        // The request code is stored with the object so onActivityResult can find
                        // it; APIs that need no code are not tracked.
                        externalJsApi.setRequestCode(saveRequest(event));
                        apiCallbackMap.put(externalJsApi.requestCode, externalJsApi);
                    }
                    externalJsApi.execute(callbackContext, getRealContext(), biz);
                } catch (InstantiationException e) {
                    // Instantiation failures are only logged, and the page gets no answer.
                    ErrorLog.log(TAG, "caller: " + e);
                } catch (IllegalAccessException e) {
                    ErrorLog.log(TAG, "caller: " + e);
                }
            }
        }
    }

    @QAPPluginAnno(runOnUIThread = true)
    public void commitClickEvent(String params, CallbackContext callbackContext) {
        JSONObject jsonObject = JSON.parseObject(params);
        String pageName = jsonObject.getString("pageName");
        String controlName = jsonObject.getString("controlName");
        JSONObject data = jsonObject.getJSONObject("params");
        TrackerUtils.commitEvent(
                pageName, controlName, JSON.toJavaObject(data, Map.class)
        );
        DebugLogger.debug(TAG, "commitClickEvent: pageName = "
                + pageName + ", controlName = "
                + controlName + ", params = "
                + (data == null ? "null" : data.toString())
        );
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void dialog(String json, CallbackContext callbackContext) {
        JSONObject jsonObject = JSON.parseObject(json);
    }

    @Override
    public void onActivityResult(CallbackContext callbackContext, String type, int requestCode, int resultCode, Intent data) {
        if ("scan".equals(type)) {
            PluginResult pluginResult = new PluginResult();
            if (resultCode == Activity.RESULT_OK) {
                JSONObject jsonObject = new JSONObject();
                // The scanned text is passed through ScanResultUtils.normalize, and a missing
                // format is reported as "OTHER".
                jsonObject.put("data", ScanResultUtils.normalize(data.getStringExtra("SCAN_RESULT")));
                String scanFormat = data.getStringExtra("SCAN_RESULT_FORMAT");
                jsonObject.put("type", !StringUtils.isNotEmpty(scanFormat) ? "OTHER" : scanFormat);
                pluginResult.setData(jsonObject);
                callbackContext.success(pluginResult);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                pluginResult.setCode("QAP_CANCELED");
                pluginResult.setMessage(AppContextHolder.getContext().getString(R.string.operator_canceled));
                callbackContext.fail(pluginResult);
            } else {
                pluginResult.setCode("QAP_FAILURE");
                // Any other result code is echoed in the message: result code 5 gives
                // "{activityResultCode:5 }".
                pluginResult.setMessage("{activityResultCode:" + resultCode + " }");
                callbackContext.fail(pluginResult);
            }
        } else if ((requestCode == 100 || requestCode == 200 || "selectFiles".equals(type)) && selectFiles != null) {
            selectFiles.onActivityResult(requestCode, resultCode, data);
        } else if (TextUtils.equals("cropImage", type) && cropImage != null) {
            cropImage.onActivityResult(requestCode, resultCode, data);
        } else if (StringChecker.isAction(type, "openFeedback")) {
            mOpenFeedback.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 300 && videoRecord != null) {
            videoRecord.onActivityResult(requestCode, resultCode, data);
        } else {
            // The entry is removed after onResult, so each request code is delivered to its
            // external API at most once.
            ExternalJsApi apiCaller = apiCallbackMap.get(requestCode);
            if (apiCaller != null) {
                apiCaller.onResult(callbackContext, requestCode, data);
                apiCallbackMap.remove(requestCode);
            }
        }
        super.onActivityResult(callbackContext, type, requestCode, resultCode, data);
    }

    /**
     * A second registration for the same action replaces the earlier class.
     */
    public static void registerExternalJsApi(String action, Class<? extends ExternalJsApi> jsApi) {
        if (apiCallerExternalMap != null) {
            apiCallerExternalMap.put(action, jsApi);
        }
    }

    /**
     * Later calls to the action fall through to the external lookup and get no answer.
     */
    public static void unregisterExternalApi(String action) {
        if (apiCallerExternalMap != null) {
            apiCallerExternalMap.remove(action);
        }
    }

    @Override
    public void onDestroy() {
        // Only the file-selection handler is released; the other handler fields keep their
        // references.
        if (selectFiles != null) {
            selectFiles = null;
        }
        super.onDestroy();
    }

    /**
     * Asks for storage read and write permission with a rationale. On grant, it writes the bitmap
     * to a file on TaskExecutor and opens the system share chooser for it. A denial, or a file
     * that could not be written, is reported through success() with the code QAP_FAILURE.
     */
    private void shareImage(final Drawable drawable, final String imageUrl, final String title, final CallbackContext callbackContext) {
        PermissionRequest.request(AppContextHolder.getContext(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})
                .setRationale(AppContextHolder.getContext().getResources().getString(R.string.lazada_upgrade_version_storage_permission_request_hint))
                .onGranted(new Runnable() {
                    @Override
                    public void run() {
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The drawable is cast to BitmapDrawable, and the file is named by
                                // hashing the image URL, so the same URL always writes to the same
                                // file name.
                                File tmpFile = FileTools.saveShareFile(HashUtils.hash(imageUrl) + ".jpg", ((BitmapDrawable) drawable).getBitmap());
                                if (tmpFile == null || !tmpFile.exists() || !tmpFile.isFile()) {
                                    PluginResult pluginResult = new PluginResult();
                                    pluginResult.setCode("QAP_FAILURE");
                                    callbackContext.success(pluginResult);
                                    return;
                                }

                                if (Build.VERSION.SDK_INT >= 24) {
                                    try {
                                        StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                Uri imageUri = Uri.fromFile(tmpFile);
                                Intent thirdInt = new Intent();
                                thirdInt.setAction(Intent.ACTION_SEND);
                                thirdInt.putExtra(Intent.EXTRA_STREAM, imageUri);
                                thirdInt.setType("image/*");
                                Intent chooser = Intent.createChooser(thirdInt, title);
                                // NEW_TASK is needed because the chooser starts from the
                                // application context rather than an Activity.
                                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppContextHolder.getContext().startActivity(chooser);

                                // Success is reported once the chooser is started, not when the
                                // user finishes sharing.
                                PluginResult pluginResult = new PluginResult();
                                pluginResult.setCode("QAP_SUCCESS");
                                callbackContext.success(pluginResult);
                            }
                        },
                                "socialShare",
                                true);
                    }
                })
                .onDenied(new Runnable() {
                    @Override
                    public void run() {
                        PluginResult pluginResult = new PluginResult();
                        pluginResult.setCode("QAP_FAILURE");
                        callbackContext.success(pluginResult);
                    }
                }).start();
    }
}
