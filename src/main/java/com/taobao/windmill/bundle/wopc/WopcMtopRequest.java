/*
 * Turns a JSON request description from a JS bridge call into an MTOP request, sends it, and
 * answers the same JSInvokeContext with either the response data or an error object. sendRequest
 * calls parseRequestModel first and then builds the MtopBusiness, adding license, header, open-app
 * and trace settings. It registers a listener that passes every reply through parseResponse and
 * logs the outcome. Finally it either calls the builder's c() directly or hands off to
 * applyAccessToken, which may attach a cached token first. Parameter problems found before sending
 * are reported through sendError. Reply failures go through sendErrorWithData.
 */
package com.taobao.windmill.bundle.wopc;

import android.text.TextUtils;

import lib.wml.core.bundle.base.util.EnvConfig;
import com.global.seller.center.middleware.log.Logger;
import lib.wml.core.bundle.wopc.cache.AccessTokenCache;
import lib.wml.core.bundle.wopc.cache.LicenseCache;
import lib.wml.core.bundle.wopc.util.ErrorMonitor;
import lib.wml.core.bundle.wopc.util.LicenseUtils;
import lib.wml.core.log.LogIdProvider;
import lib.windmill.core.log.LogReporter;
import lib.wml.core.module.common.AppConstants;
import sdk.store.ParamStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.bundle.wopc.common.ApiType;
import com.taobao.windmill.bundle.wopc.common.WopcError;
import com.taobao.windmill.bundle.wopc.model.License;
import com.taobao.windmill.bundle.wopc.model.LicenseList;
import com.taobao.windmill.bundle.wopc.model.WopcAccessToken;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLMtopService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.ApiTypeEnum;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONArray;
import org.json.JSONException;

public class WopcMtopRequest {
    /**
     * sendRequest compares against these values: only AUTO_LOGIN_ONLY passes false into
     * mtopBuilder.c(...), and any other value, including the AUTO_LOGIN_MANUAL default that
     * parseRequestModel fills in, passes true.
     */
    public static final String SESSION_OPTION_AUTO_LOGIN_MANUAL = "AutoLoginAndManualLogin";
    public static final String SESSION_OPTION_AUTO_LOGIN_ONLY = "AutoLoginOnly";

    /**
     * Holds one parsed request description. parseRequestModel writes most fields, but dataType
     * keeps its initializer and headers stays null unless ext_headers has a non-empty entry.
     */
    public static class MtopRequestModel implements Serializable {
        public String api;
        public String v;
        public String appKey;
        public String openAppKey;
        public boolean post;
        public boolean ecode;
        public boolean needLogin;
        public String dataType = "originaljson";
        public String type;
        /**
         * sendRequest treats any value above zero as needed. parseRequestModel stores 0 when
         * neither secType nor isSec is given, so -1 survives only in models built another way.
         */
        public int wuaFlag = -1;    //是否需要传wua参数0-不需要，1-需要
        public String ttid; //外部设置ttid
        public long timer;  //超时时间
        public String sessionOption;
        public String userAgent = AppConstants.USER_AGENT;
        public boolean officialApp;
        /**
         * JSON form of the data or param object, sent as the request body through setData;
         * sendRequest adds appKey to it before sending.
         */
        public JSONObject dataString;
        /**
         * String-valued copy of the same entries, where nested arrays or objects are kept as their
         * toString text; it is handed to the request as dataParams.
         */
        public Map<String, String> dataMap = new HashMap<>();
        /**
         * Null until addHeader runs, so callers must check getHeaders for null, as sendRequest
         * does.
         */
        public Map<String, String> headers = null;

        public void addData(String key, String value) {
            this.dataMap.put(key, value);
        }

        /**
         * Creates the map on the first call, so a model with no extra headers keeps returning null
         * from getHeaders.
         */
        public void addHeader(String key, String value) {
            if(headers == null) {
                headers = new HashMap<>();
            }
            headers.put(key, value);
        }

        public Map<String, String> getDataMap() {
            return dataMap;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }
    }

    /**
     * Works asynchronously: the JS side gets its answer later from the listener, or at once
     * through sendError when the input is rejected. jsCon must be non-null, since it is used for
     * errors, the log id and the replies.
     */
    public static void sendRequest(String apiModelStr, Map<String, Object> appInfo, boolean needToken, JSInvokeContext jsCon) {
        if (TextUtils.isEmpty(apiModelStr)) {
            //异常
            sendError(jsCon, WopcError.ErrorType.PARAM_ERROR);
            return;
        }
        // parseRequestModel returns null for malformed JSON or a missing "api" key. An "api" that
        // is present but empty yields a model with api "", which the check below also rejects.
        MtopRequestModel mtopRequestModel = parseRequestModel(apiModelStr);
        // 必须要有api字段的值
        if (null == mtopRequestModel || TextUtils.isEmpty(mtopRequestModel.api)) {
            sendError(jsCon, WopcError.ErrorType.PARAM_ERROR);
            return;
        }
        // 传入openAppKey时需要登录
        if (!TextUtils.isEmpty(mtopRequestModel.openAppKey)) {
            // Forcing needLogin here also turns on ecode and session on the next lines, so an
            // open-app call always runs with a login session.
            mtopRequestModel.needLogin = true;
        }
        // appKey goes into both dataParams and the JSON body. When the caller gave none, optString
        // has already made it "", and that empty value is still added.
        mtopRequestModel.addData("appKey", mtopRequestModel.appKey);
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(mtopRequestModel.api);
        mtopRequest.setVersion(mtopRequestModel.v);
        // 需要登录时，则鉴权也缺省提供
        mtopRequest.setNeedEcode(mtopRequestModel.ecode || mtopRequestModel.needLogin);
        // 需要sid的鉴权也需要session
        mtopRequest.setNeedSession(mtopRequestModel.ecode || mtopRequestModel.needLogin);
        //记录appkey
        mtopRequestModel.dataString.put("appKey", mtopRequestModel.appKey);
        mtopRequest.setData(mtopRequestModel.dataString.toJSONString());
        mtopRequest.dataParams = mtopRequestModel.getDataMap();
        IWMLMtopService mtopService = WMLServiceManager.getService(IWMLMtopService.class);
        Mtop mtopInstance = mtopService.getMtopInstance("aliwindmill");
        MtopBusiness mtopBuilder = MtopBusiness.build(mtopInstance, mtopRequest, mtopInstance.a_5().e);
        // The check protects JsonTypeEnum.valueOf, which throws for unknown names; for example
        // "originaljson" becomes ORIGINALJSON, while "xml" leaves the builder's default alone.
        if (!TextUtils.isEmpty(mtopRequestModel.type)
                && ("json".equals(mtopRequestModel.type) || "originaljson".equals(mtopRequestModel.type))) {
            mtopBuilder.setJsonType(JsonTypeEnum.valueOf(mtopRequestModel.type.toUpperCase()));
        }
        // Domains for the online, prepare and test environments all come from the same service,
        // under the same instance name used to get the Mtop instance.
        mtopBuilder.setCustomDomain(mtopService.getDomain("aliwindmill", EnvModeEnum.ONLINE),
                mtopService.getDomain("aliwindmill", EnvModeEnum.PREPARE),
                mtopService.getDomain("aliwindmill", EnvModeEnum.TEST));
        mtopBuilder.b(60);
        mtopBuilder.c(!mtopRequestModel.sessionOption.equals(WopcMtopRequest.SESSION_OPTION_AUTO_LOGIN_ONLY));
        if(EnvConfig.isHttpProtocol()) {
            mtopBuilder.protocol(ProtocolEnum.HTTP);
        }
        mtopBuilder.e();
        // 当需要wua参数时
        if (mtopRequestModel.wuaFlag > 0) {
            mtopBuilder.f();
        }
        // Collects the extra headers through the method; they are applied in a single headers(...)
        // call just before the listener is registered.
        Map<String, String> mtopHeaderMap = new HashMap<>();
        if(appInfo != null) {
            String nextAppKey = (String)appInfo.get("appKey");
            // Licenses are cached per app key. On a miss they are parsed from appInfo's "licenses"
            // JSON string, and the result is cached only when the key is non-empty and parsing
            // produced a list.
            LicenseList licenses = LicenseCache.get(nextAppKey);
            if(licenses == null) {
                String yao = (String)appInfo.get("licenses");
                licenses = LicenseUtils.parseLicenses(JSON.parseObject(yao));
                if(!TextUtils.isEmpty(nextAppKey) && licenses != null) {
                    LicenseCache.put(nextAppKey, licenses);
                }
            }
            if(licenses != null) {
                //取出该接口对应的license进行透传
                String apiName = mtopRequestModel.api;
                // Looks up the license for this API name under the MTOP api-type key; when there
                // is no match, neither wua call is made for this request.
                final License license = licenses.getLicense(LicenseUtils.getApiTypeKey(ApiType.MTOP), apiName);
                if(license != null) {
                    if(Boolean.parseBoolean(license.needWua)) {
                        mtopBuilder.f();
                    } else {
                        mtopBuilder.g(-1);
                    }
                }
            }
            mtopBuilder.m(nextAppKey);
            mtopBuilder.d(nextAppKey);
        }
        // post comes from parseRequestModel: an explicit type of GET or POST wins, otherwise the
        // post flag is used.
        if (mtopRequestModel.post) {
            mtopBuilder.reqMethod(MethodEnum.POST);
        } else {
            mtopBuilder.reqMethod(MethodEnum.GET);
        }
        //支持默认header
        if(mtopRequestModel.getHeaders() != null) {
            mtopBuilder.headers(mtopRequestModel.getHeaders());
        }

        // 外部设置了userAgent，就通过x-ua头传递
        if(!TextUtils.isEmpty(mtopRequestModel.userAgent)) {
            mtopHeaderMap.put("x-ua", mtopRequestModel.userAgent);
        }
        // The model's appKey is passed only when the config does not disable it, the app is not
        // official and the key is non-empty.
        if(!EnvConfig.isAppKeyParamDisabled() && !mtopRequestModel.officialApp && !TextUtils.isEmpty(mtopRequestModel.appKey)) {
            mtopBuilder.b(mtopRequestModel.appKey, "");
        }

        //如果传openAppKey, 携带token
        boolean applyToken = false;
        // Marking the network prop as an inner ISV open API with openAppKey set is what
        // applyAccessToken reads later, both to choose the token cache key and to build the
        // x-extdata header.
        if (!TextUtils.isEmpty(mtopRequestModel.openAppKey)) {
            applyToken = true;
            String finalOpenAppKey = mtopRequestModel.openAppKey;
            MtopNetworkProp prop = mtopBuilder.mtopProp;
            prop.apiType = ApiTypeEnum.ISV_OPEN_API;
            prop.isInnerOpen = true;
            if(!TextUtils.isEmpty(finalOpenAppKey)) {
                mtopBuilder.mtopProp.openAppKey = finalOpenAppKey;
            }
        }

        // The same uuid, traceId and requestStart are captured by the listener, so the request-id
        // header and the success or error log share one trace id, and rt is measured in
        // milliseconds from here.
        String uuid = LogIdProvider.getLogId(jsCon.getAppContext());
        String traceId = LogReporter.createRequestId(uuid);
        final long requestStart = System.currentTimeMillis();
        mtopBuilder.e("mini-app");
        mtopHeaderMap.put("x-miniapp-request-id", traceId);
        String apptypeKey = "x-miniapp-id-taobao";
        // With appId "123", the header carries "123" and f(...) receives {"appId":"123"}; without
        // appInfo or appId, neither is added.
        if(appInfo != null && appInfo.containsKey("appId")) {
            mtopHeaderMap.put(apptypeKey, (String)appInfo.get("appId"));
            JSONObject reqContext = new JSONObject();
            reqContext.put("appId", (String)appInfo.get("appId"));
            mtopBuilder.f(reqContext.toJSONString());
        }
        mtopBuilder.headers(mtopHeaderMap);

        // MTOP 业务监听，收到业务监听后也触发JSBRIDGE回调
        mtopBuilder.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                try {
                    // Success follows isApiSuccess. If the body was empty, result.data is null and
                    // the HashMap copy throws; the catch then sends the call down the failure
                    // path.
                    IWMLAppService.AppResult<JSONObject> result = parseResponse(mtopResponse);
                    if(result.success) {
                        jsCon.success((Object)new HashMap((Map<?, ?>)result.data));
                        JSONObject param = new JSONObject();
                        param.put("name", mtopRequest.getApiName());
                        param.put("rt", System.currentTimeMillis() - requestStart);
                        LogReporter.instance.report(uuid, traceId, "mtop", "MTOP_REQUEST", LogStatus.SUCCESS, param);
                    } else {
                        onFailure(mtopResponse);
                    }
                } catch (Exception e) {
                    Logger.log("Windmill", "onGetCodeSuccess error", e);
                    onFailure(mtopResponse);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                onFailure(mtopResponse);
            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object o) {
                onFailure(mtopResponse);
            }

            // A null response is reported as COMMON_ERROR. Otherwise the code and message come
            // from parseResponse, the parsed body is passed along as error data, and ErrorMonitor
            // records the raw ret code with the open app key, which is null for non-open calls.
            public void onFailure(MtopResponse mtopResponse) {
                String errorCode, errorMsg;
                JSONObject errorObject = null;
                if (mtopResponse == null) {
                    WopcError.ErrorType errorType = WopcError.ErrorType.COMMON_ERROR;
                    errorCode = errorType.errorCode;
                    errorMsg = errorType.errorMsg;
                } else {
                    IWMLAppService.AppResult<JSONObject> result = parseResponse(mtopResponse);
                    errorCode = result.errorCode;
                    errorMsg  = result.errorMessage;
                    errorObject = result.data;

                    String openAppKey = mtopBuilder.mtopProp.openAppKey;
                    String mtopErrorCode = mtopResponse.getRetCode();
                    ErrorMonitor.record(jsCon.getAppContext(), openAppKey, mtopErrorCode, mtopRequest.getApiName());
                }
                JSONObject param = new JSONObject();
                param.put("name", mtopRequest.getApiName());
                param.put("rt", System.currentTimeMillis() - requestStart);
                LogReporter.instance.report(uuid, traceId, "mtop", "MTOP_REQUEST", LogStatus.ERROR, errorCode, errorMsg, param);
                WopcMtopRequest.sendErrorWithData(jsCon, errorCode, errorMsg, errorObject);
            }

        });
        // Without needToken the builder's c() is called directly, the same call applyAccessToken
        // makes when no token is required.
        if (needToken) {
            applyAccessToken(mtopRequest, applyToken, jsCon, mtopBuilder, appInfo);
        } else {
            mtopBuilder.c();
        }
    }

    /**
     * Looks up a token by the open app key on the prop first, falling back to appInfo's appKey. A
     * non-empty token whose isFailure() is false is attached as x-extdata and stored in
     * ParamStore, followed by a_11(). If there is no usable token, an open-app call that needs
     * ecode and has applyToken set fails, and any other call goes ahead through c().
     */
    public static void applyAccessToken(MtopRequest mtopRequest, boolean applyToken, JSInvokeContext jsCon, MtopBusiness mtopBuilder, Map<String, Object> appInfo) {
        WopcAccessToken accessToken = null;
        MtopNetworkProp prop = mtopBuilder.mtopProp;
        if(prop != null && !TextUtils.isEmpty(prop.openAppKey)) {
            accessToken = AccessTokenCache.get(mtopBuilder.mtopProp.openAppKey);
        } else if(appInfo != null && appInfo.containsKey("appKey")) {
            accessToken = AccessTokenCache.get((String)appInfo.get("appKey"));
        }
        if (accessToken != null && !TextUtils.isEmpty(accessToken.accessToken) && accessToken.isFailure() == false) {
            Map<String, String> dataMap = new HashMap<>();
            // For example, openAppKey "k1" and token "t1" give "openappkey=k1;accesstoken=t1".
            String tokenString = String.format("openappkey=%s;accesstoken=%s",
                    mtopBuilder.mtopProp.openAppKey, accessToken.accessToken);
            dataMap.put("x-extdata", tokenString);
            mtopBuilder.headers(dataMap);
            // The ParamStore key joins the instance's b() value with the open app key, so tokens
            // for different open apps are kept apart.
            String key = StringUtils.concatStr(WMLServiceManager.getService(IWMLMtopService.class)
                    .getMtopInstance("aliwindmill").b(), mtopBuilder.mtopProp.openAppKey);
            ParamStore.put(key, "accessToken", accessToken.accessToken);
            mtopBuilder.a_11();
        } else {
            //token 获取失败的场景
            if (mtopBuilder.mtopProp != null && !TextUtils.isEmpty(mtopBuilder.mtopProp.openAppKey)
                    && mtopRequest.isNeedEcode() && applyToken) {
                // This path returns without sending, so the listener never runs and no
                // MTOP_REQUEST log is reported. The empty data object also makes sendErrorWithData
                // put a null "data".
                sendErrorWithData(jsCon, "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR", "", new JSONObject());
            } else {
                mtopBuilder.c();
            }
        }
    }

    /**
     * The body is parsed even when the call failed, so error results can still carry data. Success
     * depends only on isApiSuccess, and on failure the code and message come from the response's
     * ret fields.
     */
    public static IWMLAppService.AppResult<JSONObject> parseResponse(MtopResponse response) {
        IWMLAppService.AppResult<JSONObject> result = new IWMLAppService.AppResult<>();
        if(response == null) {
            result.success = false;
            result.errorCode = "MTOP_RESPONSE_NULL";
            result.errorMessage = "网络请求异常";
            return result;
        }
        if(response.getBytedata() != null) {
            // Uses the platform default charset, which is UTF-8 on Android.
            String dataStr = new String(response.getBytedata());
            Logger.log("Windmill", "response dataStr:" + dataStr);
            result.data = JSON.parseObject(dataStr);
        }
        if(response.isApiSuccess()) {
            result.success = true;
        } else {
            result.success = false;
            result.errorCode = response.getRetCode();
            result.errorMessage = response.getRetMsg();
        }
        return result;
    }

    /**
     * Only JSONException is caught, and it turns into a null return; that includes a missing "api"
     * key, because getString throws when the key is absent.
     */
    public static MtopRequestModel parseRequestModel(String apiModel) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(apiModel);
            MtopRequestModel result = new MtopRequestModel();
            result.api = jsonObject.getString("api");
            result.v = jsonObject.optString("v", "*");

            //method方法，区分GET/POST方法
            String type = jsonObject.optString("type");
            // Checked case-insensitively, so {"type":"get","post":true} gives GET. Without such a
            // type, post may be a boolean or a number, so {"post":1} gives POST.
            if ("GET".equalsIgnoreCase(type) || "POST".equalsIgnoreCase(type)) {
                result.post = "POST".equalsIgnoreCase(jsonObject.optString("type", "GET"));
            } else {
                Object obj = jsonObject.opt("post");
                if (obj instanceof Boolean) {
                    result.post = (boolean) obj;
                } else {
                    result.post = jsonObject.optInt("post", 0) != 0;
                }
            }
            result.type = jsonObject.optString("dataType", "originaljson");
            // needLogin wins over loginRequest, which wins over a numeric ecode. With
            // {"loginRequest":true}, ecode becomes true while needLogin stays false, because
            // needLogin is read only from its own key.
            if (jsonObject.has("needLogin")) {
                result.ecode = jsonObject.optBoolean("needLogin", false);
            } else if (jsonObject.has("loginRequest")) {
                result.ecode = jsonObject.optBoolean("loginRequest", false);
            } else {
                result.ecode = jsonObject.optInt("ecode", 0) != 0;
            }
            result.needLogin = jsonObject.optBoolean("needLogin", false);
            result.openAppKey = jsonObject.optString("openAppKey");
            result.appKey = jsonObject.optString("appKey");
            // secType wins over isSec when both are present; with neither key, the flag is 0 and
            // no wua is requested.
            String paramSecType = jsonObject.has("secType") ? "secType" : "isSec";
            result.wuaFlag = jsonObject.optInt(paramSecType, 0);
            result.ttid = jsonObject.optString("ttid");
            // A "timeout" key defaults to 20000 when its value is not a number; otherwise "timer"
            // is read with a default of 500, so {} gives 500.
            String paramTimeout = jsonObject.has("timeout") ? "timeout" : "timer";
            int defaultTimeout = "timeout".equals(paramTimeout) ? 20000 : 500;
            result.timer = jsonObject.optInt(paramTimeout, defaultTimeout);
            result.sessionOption = jsonObject.optString("sessionOption", WopcMtopRequest.SESSION_OPTION_AUTO_LOGIN_MANUAL);

            String paramUA = jsonObject.has("x-ua") ? "x-ua" : "userAgent";
            result.userAgent = jsonObject.optString(paramUA, "userAgent");
            // "data" is used only when it holds an object. For example, "data":"x" makes
            // optJSONObject return null, and "param" is read instead.
            org.json.JSONObject datas = jsonObject.optJSONObject("data");
            String dataNode = "data";
            if (datas == null) {
                dataNode = "param";
            }
            datas = jsonObject.optJSONObject(dataNode);
            if (datas != null) {
                Iterator<String> keys = datas.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Each value goes into dataMap as text. Scalars are also rewritten as strings
                    // in the JSON itself, so {"n":1} becomes {"n":"1"} in dataString, while nested
                    // arrays and objects stay structured.
                    Object value = datas.get(key);
                    result.addData(key, value.toString());
                    if (!(value instanceof JSONArray) && !(value instanceof org.json.JSONObject)) {
                        datas.put(key, value.toString());
                    }
                }
                // Re-parses with fastjson because setData is given the fastjson JSONObject's
                // toJSONString output.
                result.dataString = JSON.parseObject(datas.toString());
            } else {
                result.dataString = new JSONObject();
            }

            // headers
            String ext_node = "ext_headers";
            org.json.JSONObject headers = jsonObject.optJSONObject(ext_node);
            // Only entries whose key and value are both non-empty become headers; all others are
            // dropped.
            if (headers != null) {
                Iterator<String> keys = headers.keys();
                while (keys.hasNext()) {
                    String key = keys.next(), val = headers.getString(key);
                    if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                        result.addHeader(key, val);
                    }
                }
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 返回预设标准信息
    public static void sendErrorWithData(JSInvokeContext jsCon, String errorCode, String errorMessage, JSONObject data) {
        JSONObject errorDate = WopcError.buildError(errorCode, errorMessage);
        errorDate.put("error", errorCode);
        errorDate.put("message", errorMessage);
        errorDate.put("errorMessage", errorMessage);
        errorDate.put("data", data != null ? data.getJSONObject("data") : "");
        jsCon.failed((Object) errorDate);
    }

    // 返回预设标准信息
    public static void sendError(JSInvokeContext jsCon, WopcError.ErrorType errorType) {
        JSONObject errorDate = errorType.toJson();
        errorDate.put("error", errorType.errorCode);
        errorDate.put("message", errorType.errorMsg);
        errorDate.put("errorMessage", errorType.errorMsg);
        jsCon.failed((Object) errorDate);
    }
}
