/*
 * Sends Mtop API calls for mini-apps and turns the outcome into a SendMtopResponse. requestSync
 * and requestAsync first try MtopResponseCache unless the call is a prefetch. On a cache miss they
 * build a configured MtopBusiness through buildMtopBusiness, which picks the Mtop instance, hosts,
 * headers and any stored access token. They then feed the response into token cleanup, error
 * reporting, count events and alarm tracking. requestInnerSync and requestInnerAsync skip all of
 * that and pass the api, version and data straight to INetworkProxy. The only state shared between
 * calls is the access token kept in KVStorageProxy, which buildMtopBusiness reads and
 * clearExpiredToken deletes.
 */
package com.alibaba.triver.inside.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.core.common.mtop.header.MtopHeaderKeys;
import app.core.kit.mtop.cache.MtopResponseCache;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.mtop.IMtopProxy;
import com.alibaba.ariver.kernel.common.mtop.SendMtopParams;
import com.alibaba.ariver.kernel.common.mtop.SendMtopResponse;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.extensions.AppLifecycleExtension;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.model.ResponseDO;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverCountDispatcherProxy;
import com.alibaba.triver.permission.TBAccessToken;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.ApiTypeEnum;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;

import storage.session.TokenStore;

/**
 * Holds no instance fields, so every request builds its own result, MtopBusiness and count events,
 * and one instance can serve concurrent calls.
 */
public class SendMtopProxyImpl implements IMtopProxy {
    /**
     * When SendMtopParams.sessionOption equals this value, buildMtopBusiness passes false to
     * mtopBusiness.c(boolean); any other value, null included, passes true.
     */
    public static final String AUTO_LOGIN_ONLY = "AutoLoginOnly";

    public static final String TAG = "SendMtopProxyImpl";

    /**
     * Blocking path: validation, optional cache hit, then a network call whose outcome is copied
     * into the result and reported as failure or success with the elapsed milliseconds since
     * entry.
     */
    @Override
    public SendMtopResponse requestSync(final SendMtopParams mtopRequestModel) {
        final long start = System.currentTimeMillis();
        final SendMtopResponse result = new SendMtopResponse();

        // A null model or an empty api returns at once, before any cache or network work, after
        // logging a failure flow record that uses "null____null" when the model itself is null.
        if (mtopRequestModel == null || TextUtils.isEmpty(mtopRequestModel.api)) {
            result.errorMsg = String.valueOf(2);
            result.errorCode = "invalid parameter!";

            RVProxy.get(RVMonitor.class).flowLog("MTOP_REQUEST_FAILED",
                    (mtopRequestModel != null ? mtopRequestModel.api + "____" + mtopRequestModel.v : "null____null")
                            + "____" + result.errorCode + result.errorMsg, "Api",
                    "", null, null);

            return result;
        }

        RVLogger.printPerformanceLog("sendMtop", "start sendMtop, api = " + mtopRequestModel.api);

        // A prefetch request, marked by the ext param "_is_prefetch" equal to "true", skips the
        // cache so it always reaches the network.
        String dataKey = mtopRequestModel.getExtParams("_is_prefetch");

        if(!"true".equals(dataKey)){
            try {
                // The cache is looked up by api, version and data map. Any throwable here is only
                // logged, and the method falls through to the network call as if the cache had
                // missed.
                String data = MtopResponseCache.getCachedData(mtopRequestModel.api, mtopRequestModel.v, mtopRequestModel.getDataMap());

                if (data != null) {
                    // A hit is turned into bytes with the platform default charset, and errorCode
                    // and errorMsg stay unset. Cache hits produce no count events and no alarms.
                    result.data = data.getBytes();
                    result.success = true;
                    RVProxy.get(RVMonitor.class).performance("sendMtopHintCache", new HashMap<String, Object>() {{
                        put("api", mtopRequestModel.api);
                        put("method", "requestSync");
                    }}, null, null, null);

                    RVLogger.printPerformanceLog("sendMtop", "end sendMtop, hit cache, api = " + mtopRequestModel.api);
                    return result;
                }
            }catch (Throwable throwable){
                RVLogger.w(Log.getStackTraceString(throwable));
            }

            // This miss record is also written after a cache exception, because the catch does not
            // return.
            RVLogger.e("MtopRequestCache", "mtop request miss : " + mtopRequestModel.api + " version : " + mtopRequestModel.v);
        }

        MtopBusiness mtopBusiness = buildMtopBusiness(mtopRequestModel);

        // When the call yields null, none of the branches below run, and the result keeps the
        // fields SendMtopResponse starts with.
        MtopResponse mtopResponse = mtopBusiness.b_5();
        if (mtopResponse != null) {
            result.errorCode = mtopResponse.getRetCode();
            result.errorMsg = mtopResponse.getRetMsg();
            result.data = mtopResponse.getBytedata();
            result.success = mtopResponse.isApiSuccess();

            // Runs before the success check, so both the retCode test and the body test in
            // clearExpiredToken apply to successful responses too.
            clearExpiredToken(result.errorCode, result.data, mtopRequestModel);

            if (!mtopResponse.isApiSuccess()) {

                // The detailed error report is sent only when the HTTP status is 200, that is when
                // the transport worked but the API reported failure. The flow log and alarm below
                // fire for every failure.
                if (mtopResponse.getResponseCode() == 200) {
                    reportMtopError(mtopResponse, mtopRequestModel.getExtParams("pluginId"));
                }

                //fail
                RVProxy.get(RVMonitor.class).flowLog("MTOP_REQUEST_FAILED", "sync____" + mtopRequestModel.api + "____" + mtopRequestModel.v + "____" + result.errorCode + result.errorMsg, "Api",
                        "", null, null);

                // The cost is measured from method entry, so it includes the cache lookup and the
                // request build.
                double costTime = (double) (System.currentTimeMillis() - start);
                reportFailureAlarm(mtopRequestModel, result, result.errorCode, result.errorMsg, costTime);
            } else {
                //success
                ITriverCountDispatcherProxy.CountEvent event = new ITriverCountDispatcherProxy.CountEvent();
                // The same event object is sent twice: first with index 1 and its count left
                // unset, then with index 3 carrying the elapsed milliseconds. For example, a call
                // that started 250 ms ago sends count 250.
                event.index = 1;
                RVProxy.get(ITriverCountDispatcherProxy.class).dispatch(event);

                event.index = 3;
                event.count = System.currentTimeMillis() - start;

                RVProxy.get(ITriverCountDispatcherProxy.class).dispatch(event);

                RVProxy.get(RVMonitor.class).flowLog("MTOP_REQUEST_SUCCESS", "sync____" + mtopRequestModel.api + "____" + mtopRequestModel.v + "____" + "TimeCost=" + event.count, "Api", "", null, null);
                reportSuccessAlarm(mtopRequestModel, result, (double)event.count);
            }
        }

        RVLogger.printPerformanceLog("sendMtop", "end sendMtop, api = " + mtopRequestModel.api);
        return result;
    }

    /**
     * Blocking call through INetworkProxy with no cache, no token handling and no monitoring. When
     * the proxy returns null, an empty SendMtopResponse is returned instead of null.
     */
    @Override
    public SendMtopResponse requestInnerSync(SendMtopParams mtopRequestModel) {
        // toMap builds a fresh HashMap from the data map each time it is called, so the network
        // proxy sees the map as it is at that moment, not at construction.
        RequestParams request = new RequestParams() {
            @Override
            public Map<String, Object> toMap() {
                Map<String, Object> params = new HashMap<>();
                params.putAll(mtopRequestModel.getDataMap());
                return params;
            }
        };
        request.version = mtopRequestModel.v;
        request.api = mtopRequestModel.api;
        request.needLogin = mtopRequestModel.needLogin;
        request.needEncode = mtopRequestModel.ecode;

        ResponseDO responseDO = RVProxy.get(INetworkProxy.class).execute(request);
        SendMtopResponse response = new SendMtopResponse();
        if (null != responseDO) {
            response.data = responseDO.data;
            response.success = responseDO.success;
            response.errorCode = responseDO.errorCode;
            response.errorMsg = responseDO.errorMsg;
        }
        return response;
    }

    /**
     * Asynchronous counterpart of requestInnerSync. Failures copy the code, message and data.
     * Successes copy only the data and force success to true, so a success never carries an error
     * code.
     */
    @Override
    public void requestInnerAsync(SendMtopParams mtopRequestModel, final Callback callback) {
        RequestParams request = new RequestParams() {
            @Override
            public Map<String, Object> toMap() {
                Map<String, Object> params = new HashMap<>();
                params.putAll(mtopRequestModel.getDataMap());
                return params;
            }
        };
        request.version = mtopRequestModel.v;
        request.api = mtopRequestModel.api;
        request.needLogin = mtopRequestModel.needLogin;
        request.needEncode = mtopRequestModel.ecode;

        RVProxy.get(INetworkProxy.class).executeAsync(request, new INetworkProxy.RequestListener() {
            @Override
            public void onFailure(ResponseDO responseDO) {
                SendMtopResponse response = new SendMtopResponse();
                response.errorCode = responseDO.errorCode;
                response.errorMsg = responseDO.errorMsg;
                response.data = responseDO.data;
                if (callback != null) {
                    callback.onResult(response);
                }
            }

            @Override
            public void onSuccess(ResponseDO responseDO) {
                SendMtopResponse response = new SendMtopResponse();
                response.data = responseDO.data;
                response.success = true;
                if (callback != null) {
                    callback.onResult(response);
                }
            }
        });
    }

    /**
     * Non-blocking path. The cache logic matches requestSync, but a hit invokes the callback on
     * the calling thread before returning. On a miss, a listener fills one shared result object
     * that the callback receives.
     */
    @Override
    public void requestAsync(final SendMtopParams mtopRequestModel, final Callback callback) {
        final long start = System.currentTimeMillis();
        final SendMtopResponse result = new SendMtopResponse();

        // The invalid-parameter result is delivered only when a callback was given. Its fields are
        // filled the same way as in requestSync's invalid branch.
        if (callback != null && (mtopRequestModel == null || TextUtils.isEmpty(mtopRequestModel.api))) {
            result.errorMsg = String.valueOf(2);
            result.errorCode = "invalid parameter!";

            callback.onResult(result);
            return;
        }

        RVLogger.printPerformanceLog("sendMtopAsync", "start sendMtopAsync, api = " + mtopRequestModel.api);

        String dataKey = mtopRequestModel.getExtParams("_is_prefetch");

        // Unlike the sync path, a cache miss is not logged here.
        if(!"true".equals(dataKey)){
            try {
                String data = MtopResponseCache.getCachedData(mtopRequestModel.api, mtopRequestModel.v, mtopRequestModel.getDataMap());

                if (data != null) {
                    result.data = data.getBytes();
                    result.success = true;
                    RVProxy.get(RVMonitor.class).performance("sendMtopHintCache", new HashMap<String, Object>() {{
                        put("api", mtopRequestModel.api);
                        put("method", "sendMtopAsync");
                    }}, null, null, null);

                    RVLogger.printPerformanceLog("sendMtopAsync", "end sendMtopAsync, hit cache, api = " + mtopRequestModel.api);

                    callback.onResult(result);

                    return;
                }
            }catch (Throwable throwable){
                RVLogger.w(Log.getStackTraceString(throwable));
            }
        }

        MtopBusiness mtopBusiness = buildMtopBusiness(mtopRequestModel);

        // All three listener methods write into the same final result instance, so a callback
        // keeps a reference that may still be changed by a later listener call.
        mtopBusiness.a(new IRemoteBaseListener() {

            // Delegates to onError first, which copies the response into the result and calls back
            // when a callback exists. The token check, the error report and the flow log then run
            // here whether or not a callback was supplied.
            @Override
            public void onSystemError(int requestCode, MtopResponse rsp, Object o) {
                onError(requestCode, rsp, o);

                clearExpiredToken(result.errorCode, rsp.getBytedata(), mtopRequestModel);

                reportMtopError(rsp, mtopRequestModel.getExtParams("pluginId"));

                RVProxy.get(RVMonitor.class).flowLog("MTOP_REQEUST_FAILED",
                        "async____" + mtopRequestModel.api + "____" + mtopRequestModel.v + "____" + result.errorCode + result.errorMsg, "Api", "", null, null);
            }

            // success is copied from isApiSuccess, so the callback can still see false here. The
            // count events and the success alarm fire even without a callback.
            @Override
            public void onSuccess(int requestCode, MtopResponse rsp, BaseOutDo outDo, Object o) {
                if (callback != null) {
                    result.errorCode = rsp.getRetCode();
                    result.errorMsg = rsp.getRetMsg();
                    result.data = rsp.getBytedata();
                    result.success = rsp.isApiSuccess();
                    callback.onResult(result);
                }

                RVLogger.printPerformanceLog("sendMtopAsync", "end sendMtopAsync, api = " + mtopRequestModel.api);

                ITriverCountDispatcherProxy.CountEvent event = new ITriverCountDispatcherProxy.CountEvent();
                event.index = 1;
                RVProxy.get(ITriverCountDispatcherProxy.class).dispatch(event);

                event.index = 3;
                event.count = System.currentTimeMillis() - start;
                RVProxy.get(ITriverCountDispatcherProxy.class).dispatch(event);

                RVProxy.get(RVMonitor.class).flowLog("MTOP_REQUEST_SUCCESS", "async____" + mtopRequestModel.api + "____" + mtopRequestModel.v + "____" + "TimeCost= " + event.count, "Api", "", null, null);
                reportSuccessAlarm(mtopRequestModel, result, (double)event.count);
            }

            // Everything here, the token check and the flow log included, is inside the callback
            // check, so with no callback a business error leaves no trace from this method.
            @Override
            public void onError(int requestCode, MtopResponse rsp, Object o) {
                if (callback != null) {
                    result.errorCode = rsp.getRetCode();
                    result.errorMsg = rsp.getRetMsg();
                    result.data = rsp.getBytedata();
                    result.success = rsp.isApiSuccess();
                    callback.onResult(result);

                    clearExpiredToken(result.errorCode, result.data, mtopRequestModel);

                    RVProxy.get(RVMonitor.class).flowLog("MTOP_REQEUST_FAILED",
                            mtopRequestModel.api + "____" + mtopRequestModel.v + "____" + result.errorCode + result.errorMsg, "Api", "", null, null);
                }
            }

        });
        mtopBusiness.c();
    }

    /**
     * Deletes the stored access token when either check matches: the retCode equals the
     * expired-token code, or the JSON body's "ret" field matches the quoted single-element array
     * text. Storage is grouped by the mini-app id header and keyed by the token-prefix header plus
     * "token", so prefix "p_" gives key "p_token". This is the same key buildMtopBusiness reads.
     */
    private void clearExpiredToken(String error, byte[] data, SendMtopParams mtopRequestModel){
        if (TextUtils.equals(error, "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR")) {
            RVProxy.get(KVStorageProxy.class).remove(mtopRequestModel.getHeaders().get(MtopHeaderKeys.MINI_APP_ID),
                    mtopRequestModel.getHeaders().get(MtopHeaderKeys.TOKEN_KEY_PREFIX) + "token");
        }

        if (null != data) {
            try {
                // getString on an array field returns its JSON text, which is why the comparison
                // uses the serialized array with brackets and quotes. Bodies that are not JSON
                // throw and are only logged.
                JSONObject body = JSON.parseObject(new String(data));
                if (body != null && TextUtils.equals("[\"FAIL_SYS_AUTH_CHECK_FAILED::TOPAUTH_ACCESSTOKEN_EXPIRED\"]",
                        body.getString("ret"))) {
                    RVProxy.get(KVStorageProxy.class).remove(mtopRequestModel.getHeaders().get(MtopHeaderKeys.MINI_APP_ID),
                            mtopRequestModel.getHeaders().get(MtopHeaderKeys.TOKEN_KEY_PREFIX) + "token");
                }
            } catch (Throwable throwable) {
                RVLogger.w(Log.getStackTraceString(throwable));
            }
        }

    }

    /**
     * Builds an MtopRequest from params and wraps it in an MtopBusiness, setting hosts, timeouts,
     * session behaviour, protocol, method, headers and user agent. When an open app key is present
     * it also adds the stored access token.
     */
    private MtopBusiness buildMtopBusiness(SendMtopParams params) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(params.api);
        mtopRequest.setVersion(params.v);
        // A non-empty openAppKey forces ecode on even when params.ecode is false. The token block
        // at the end depends on this.
        mtopRequest.setNeedEcode(params.ecode || !TextUtils.isEmpty(params.openAppKey));
        mtopRequest.setNeedSession(params.needLogin);
        mtopRequest.dataParams = params.getDataMap();
        // The data map is always set; when dataString is present, its JSON text is also set
        // through setData.
        if (params.dataString != null) {
            mtopRequest.setData(params.dataString.toJSONString());
        }

        String appKey = params.getHeaders().get(MtopHeaderKeys.APP_KEY);

        // The data map's "instance" entry decides which Mtop instance is used; see
        // createMtopInstance.
        Mtop mtop = createMtopInstance(params.getDataMap());

        MtopBusiness mtopBusiness;
        // An empty ttid falls back to a value read from the chosen Mtop instance.
        if (TextUtils.isEmpty(params.ttid)) {
            mtopBusiness = MtopBusiness.a(mtop, mtopRequest, mtop.a_5().e);
        } else {
            mtopBusiness = MtopBusiness.a(mtop, mtopRequest, params.ttid);
        }

        if (!TextUtils.isEmpty(params.dataType)) {
            // Only "json" and "originaljson" are accepted, uppercased to match the enum names JSON
            // and ORIGINALJSON. Other values are ignored, so valueOf cannot fail here.
            if ("json".equals(params.dataType) || "originaljson".equals(params.dataType)) {
                mtopBusiness.a(JsonTypeEnum.valueOf(params.dataType.toUpperCase()));
            }
        }

        // getDomain returns an empty string for TEST, so the test host passed on is always "".
        String domainOnline = getDomain(EnvModeEnum.ONLINE, mtop);
        String domainPrepare = getDomain(EnvModeEnum.PREPARE, mtop);
        String domainTest = getDomain(EnvModeEnum.TEST, mtop);

        mtopBusiness.a(domainOnline, domainPrepare, domainTest);
        mtopBusiness.b(60);
        // Only a positive timer is applied, cast to int and passed to both f and c. Zero or
        // negative leaves those calls out.
        if (params.timer > 0) {
            mtopBusiness.f((int) params.timer);
            mtopBusiness.c((int) params.timer);
        }
        mtopBusiness.c(!AUTO_LOGIN_ONLY.equals(params.sessionOption));

        if (params.wuaFlag > 0) {
            mtopBusiness.f();
        }

        // The open app key placed on the request is this header value, not params.openAppKey.
        // params.openAppKey is only tested for emptiness, so an empty header leaves openAppKey as
        // the business had it.
        String miniAppKey = params.getHeaders().get("x-mini-appkey");
        if (!TextUtils.isEmpty(params.openAppKey)) {
            mtopBusiness.a_7.apiType = ApiTypeEnum.ISV_OPEN_API;
            mtopBusiness.a_7.isInnerOpen = true;
            if (!TextUtils.isEmpty(miniAppKey)) {
                mtopBusiness.a_7.openAppKey = miniAppKey;
            }
        }

        // The HTTP protocol is chosen only when remote config enables the downgrade; see
        // isMtopDowngradeEnabled.
        if (isMtopDowngradeEnabled()) {
            mtopBusiness.a(ProtocolEnum.HTTP);
        }

        mtopBusiness.e("mini-app");
        if (!TextUtils.isEmpty(params.openAppKey)) {
            mtopBusiness.b(miniAppKey, "");
        }

        // The match is exact and case-sensitive, so only a method equal to GET's method string
        // selects GET. null, "get" or any other value gives POST.
        MethodEnum method = TextUtils.equals(MethodEnum.GET.getMethod(), params.method) ? MethodEnum.GET : MethodEnum.POST;
        mtopBusiness.a(method);
        if (params.getHeaders() != null) {
            mtopBusiness.d(miniAppKey);
            mtopBusiness.m(params.getHeaders().get("x-req-appkey"));
            mtopBusiness.f(params.getHeaders().get("x-open-biz-data"));
            mtopBusiness.a(params.getHeaders());
        }

        // Add ua
        Map<String, String> requestHeader = new HashMap<>();
        // A caller-supplied user agent wins; otherwise one is built from the device and the
        // environment, as shown in buildUserAgent.
        if (TextUtils.isEmpty(params.userAgent))
            requestHeader.put("x-ua", buildUserAgent(RVProxy.get(RVEnvironmentService.class).getApplicationContext()));
        else
            requestHeader.put("x-ua", params.userAgent);


        mtopBusiness.a(requestHeader);

        // 支持openAppkey能ecode=1的场景，设置accessToken
        if (mtopRequest.isNeedEcode() && !TextUtils.isEmpty(params.openAppKey)) {
            String tokenString = RVProxy.get(KVStorageProxy.class).getString(params.getHeaders().get(MtopHeaderKeys.MINI_APP_ID),
                    params.getHeaders().get(MtopHeaderKeys.TOKEN_KEY_PREFIX) + "token");
            TBAccessToken token = null;
            // The stored string is parsed only when present. The token is used only if it has a
            // non-empty accessToken and isFailure returns false; otherwise the TokenStore entry is
            // removed.
            if (!TextUtils.isEmpty(tokenString)) {
                token = new TBAccessToken(tokenString);
            }
            if (token != null && !TextUtils.isEmpty(token.accessToken) && !token.isFailure()) {
                // For open app key K and token T this gives "openappkey=K;accesstoken=T". The
                // whole header map, x-ua included, is passed again with the two token headers
                // added.
                requestHeader.put("x-extdata", String.format("openappkey=%s;accesstoken=%s", mtopBusiness.a_7.openAppKey, token.accessToken));
                requestHeader.put(MtopHeaderKeys.ACCESS_TOKEN, token.accessToken);
                mtopBusiness.a(requestHeader);
                // msgcode给mtop sdk用
                TokenStore.put(StringUtils.concatStr(mtop.b(), mtopBusiness.a_7.openAppKey), "accessToken", token.accessToken);
            } else {
                // 清除msg的accessToken
                TokenStore.remove(StringUtils.concatStr(mtop.b(), mtopBusiness.a_7.openAppKey), "accessToken");
            }
        }
        return mtopBusiness;
    }


    /**
     * Picks a host name per environment. TEST and any other mode return "". A null mtop gives the
     * guide host for PREPARE and the inner host for ONLINE.
     */
    public String getDomain(EnvModeEnum envMode, Mtop mtop) {
        String domain = "";
        switch (envMode) {
            case PREPARE:
                // The "OPEN" value from mtop.b() matches the instance id used in
                // createMtopInstance's fallback, and it selects the separate hosts for that
                // channel.
                if (mtop != null && "OPEN".equals(mtop.b())) {
                    domain = "acs4baichuan.wapa.taobao.com";
                } else {
                    domain = "guide-acs.wapa.taobao.com";
                }
                break;
            case ONLINE:
                if (mtop != null) {
                    if ("OPEN".equals(mtop.b())) {
                        domain = "acs4miniapp.m.taobao.com";
                        break;
                    }
                    // When the instance's configured ONLINE host is the guide host, its inner
                    // guide variant is used; otherwise the default inner host applies.
                    if ("guide-acs.m.taobao.com".equals(mtop.a_5().a_25.a(envMode))) {
                        domain = "guide-acs4miniapp-inner.m.taobao.com";
                        break;
                    }
                }
                domain = "acs4miniapp-inner.m.taobao.com";
                break;

            default:
                break;
        }
        return domain;
    }

    /**
     * Chooses the Mtop instance in priority order. When IMultiMtopProxy is registered, the named
     * instance from the data map's "instance" entry is used, else its default instance. Without
     * the proxy, the app group decides: "AliApp" gives "INNER", anything else "OPEN". An exception
     * falls back to the same app-group rule.
     */
    private Mtop createMtopInstance(Map<String, String> dataMap) {
        Mtop mtop = null;
        try{
            if(null != RVProxy.get(IMultiMtopProxy.class) && dataMap.get("instance") != null){
                mtop = RVProxy.get(IMultiMtopProxy.class).getMtopInstance(dataMap.get("instance"));
            }else if( null != RVProxy.get(IMultiMtopProxy.class)){
                mtop = RVProxy.get(IMultiMtopProxy.class).getTBMtopInstance();
            }else if( "AliApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup()) ){
                mtop = Mtop.a("INNER", RVProxy.get(RVEnvironmentService.class).getApplicationContext());
            }else{
                mtop = Mtop.a("OPEN", RVProxy.get(RVEnvironmentService.class).getApplicationContext());
            }
        }catch (Exception e){
            RVLogger.w(Log.getStackTraceString(e));
            if( "AliApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup()) ){
                mtop = Mtop.a("INNER", RVProxy.get(RVEnvironmentService.class).getApplicationContext());
            }else{
                mtop = Mtop.a("OPEN", RVProxy.get(RVEnvironmentService.class).getApplicationContext());
            }
        }

        return mtop;
    }

    /**
     * The result has the form model(Android/release) group(package/productVersion) Ariver/2.0,
     * followed by a space and the env "userAgent" value when it is non-empty. For example:
     * "M1(Android/13) G(com.example/1.0) Ariver/2.0". The context is used only for the package
     * name.
     */
    private String buildUserAgent(Context context) {
        String openAppVersion = RVProxy.get(RVEnvironmentService.class).getProductVersion();
        String phoneModel = Build.MODEL;
        String phoneOSVersion = Build.VERSION.RELEASE;
        String phoneSystem = "Android";
        String phoneBrand = Build.BRAND;
        String apkName = context.getPackageName();
        String innerVersion = RVProxy.get(IEnvProxy.class).getEnvValue("userAgent");
        return new StringBuilder().append(phoneModel).append("(").append(phoneSystem).append("/").append(
                phoneOSVersion).append(") ").append(RVProxy.get(IEnvProxy.class).getAppGroup()).append("(").append(apkName).append("/").append(
                openAppVersion).append(")").append(" Ariver").append("/").append("2.0").append(
                TextUtils.isEmpty(innerVersion) ? "" : (" " + innerVersion)).toString();
    }

    /**
     * Returns true only when the config proxy exists, the group config is non-empty and
     * "openMtopDowngrade" is exactly "true". A missing proxy, group or key gives false.
     */
    private boolean isMtopDowngradeEnabled() {
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        if (null != configProxy) {
            Map<String, String> groupConfig = configProxy.getConfigsByGroup("group_windmill_common");
            if (null != groupConfig && !groupConfig.isEmpty()) {
                String downgrade = groupConfig.get("openMtopDowngrade");
                return "true".equals(downgrade);
            }
        }
        return false;
    }

    /**
     * Reports the failed response against the current page, with api, version and HTTP code in the
     * sensitive map and the plugin id in the ext map. It then writes an error log and sends a
     * count event with index 2. A null response is ignored.
     */
    private void reportMtopError(MtopResponse mtopResponse, String pluginId) {
        if (mtopResponse == null) {
            return;
        }

        Map<String, Object> sensitiveMaps = new HashMap<>();
        sensitiveMaps.put("mtopApi", mtopResponse.getApi());
        sensitiveMaps.put("mtopVersion", mtopResponse.getV());
        sensitiveMaps.put("responseCode", mtopResponse.getResponseCode());

        Map<String, Object> extMaps = new HashMap<>();
        extMaps.put("pluginId", pluginId);

        RVProxy.get(RVMonitor.class)
                .error(AppLifecycleExtension.getCurrentPage(), "RV_MTOP_ERROR", mtopResponse.getRetCode(), mtopResponse.getRetMsg(), extMaps, sensitiveMaps);
        RVProxy.get(RVMonitor.class).errorLog("Mtop", "[Mtop Error] " + mtopResponse.getRetCode() + ", " + mtopResponse.getRetMsg(), "Mtop", "", "", null);

        ITriverCountDispatcherProxy.CountEvent event = new ITriverCountDispatcherProxy.CountEvent();
        event.index = 2;
        RVProxy.get(ITriverCountDispatcherProxy.class).dispatch(event);
    }

    /**
     * Identifies the cloud-function API by an exact match on the api name.
     */
    private boolean isCloudFunctionCall(SendMtopParams mtopRequestModel) {
        return mtopRequestModel != null && TextUtils.equals(mtopRequestModel.api, "mtop.miniapp.cloud.invoke.fc");
    }

    /**
     * Sends a failure alarm whose JSON holds the cost, the api name, the mini-app id header and,
     * when the current page has an AppModel, deploy and developer versions, the template id and
     * biz types. For the cloud-function API with headers and dataString present, it also records a
     * CloudFunction stat carrying the response's error code and message.
     */
    private void reportFailureAlarm(SendMtopParams mtopRequestModel, SendMtopResponse mtopResponse, String errorCode, String errorMsg, Double costTime) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("timeCost", costTime);
        jsonObject.put("apiName", mtopRequestModel != null ? mtopRequestModel.api : "");
        jsonObject.put("miniAppId", mtopRequestModel != null && mtopRequestModel.getHeaders() != null ? mtopRequestModel.getHeaders().get(MtopHeaderKeys.MINI_APP_ID) : "");
        Page page = AppLifecycleExtension.getCurrentPage();
        if(null != page && null != page.getApp() && null != page.getApp().getData(AppModel.class)){
            jsonObject.put("deployVersion", page.getApp().getData(AppModel.class).getAppInfoModel().getVersion());
            jsonObject.put("developerVersion", page.getApp().getData(AppModel.class).getAppInfoModel().getDeveloperVersion());
            if(null !=  page.getApp().getData(AppModel.class).getAppInfoModel().getTemplateConfig()){
                jsonObject.put("templateId", page.getApp().getData(AppModel.class).getAppInfoModel().getTemplateConfig().getTemplateId());
            }
            if(null != page.getApp().getData(AppModel.class).getExtendInfos()){
                // String.valueOf on a missing Integer gives the text "null" rather than omitting
                // the key.
                jsonObject.put("bizType", String.valueOf(page.getApp().getData(AppModel.class).getExtendInfos().getInteger("bizType")));
                jsonObject.put("subBizType", String.valueOf(page.getApp().getData(AppModel.class).getExtendInfos().getInteger("subBizType")));
            }
        }
        RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(false, "Triver", "mtop", errorCode, errorMsg, jsonObject.toString());

        if (isCloudFunctionCall(mtopRequestModel) && mtopRequestModel.getHeaders() != null && mtopRequestModel.dataString != null) {
            String miniAppId = mtopRequestModel.getHeaders().get(MtopHeaderKeys.MINI_APP_ID);
            String handler = mtopRequestModel.dataString.getString("fcName");
            String fcName = mtopRequestModel.dataString.getString("handler");
            trackCloudFunctionFailure(miniAppId, fcName, handler, mtopResponse.errorCode, mtopResponse.errorMsg, costTime);
        }
    }

    /**
     * Builds the same alarm JSON as reportFailureAlarm, marks it successful with a null code and
     * message, and records the CloudFunction success stat when the same conditions hold.
     */
    private void reportSuccessAlarm(SendMtopParams mtopRequestModel, SendMtopResponse mtopResponse, Double costTime) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("timeCost", costTime);
        jsonObject.put("apiName", mtopRequestModel != null ? mtopRequestModel.api : "");
        jsonObject.put("miniAppId", mtopRequestModel != null && mtopRequestModel.getHeaders() != null ? mtopRequestModel.getHeaders().get(MtopHeaderKeys.MINI_APP_ID) : "");
        Page page = AppLifecycleExtension.getCurrentPage();
        if(null != page && null != page.getApp() && null != page.getApp().getData(AppModel.class)){
            jsonObject.put("deployVersion", page.getApp().getData(AppModel.class).getAppInfoModel().getVersion());
            jsonObject.put("developerVersion", page.getApp().getData(AppModel.class).getAppInfoModel().getDeveloperVersion());
            if(null !=  page.getApp().getData(AppModel.class).getAppInfoModel().getTemplateConfig()){
                jsonObject.put("templateId", page.getApp().getData(AppModel.class).getAppInfoModel().getTemplateConfig().getTemplateId());
            }
            if(null != page.getApp().getData(AppModel.class).getExtendInfos()){
                jsonObject.put("bizType", String.valueOf(page.getApp().getData(AppModel.class).getExtendInfos().getInteger("bizType")));
                jsonObject.put("subBizType", String.valueOf(page.getApp().getData(AppModel.class).getExtendInfos().getInteger("subBizType")));
            }
        }
        RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(true, "Triver", "mtop", null, null, jsonObject.toString());

        if (isCloudFunctionCall(mtopRequestModel) && mtopRequestModel.getHeaders() != null && mtopRequestModel.dataString != null) {
            String miniAppId = mtopRequestModel.getHeaders().get(MtopHeaderKeys.MINI_APP_ID);
            String fcName = mtopRequestModel.dataString.getString("fcName");
            String handler = mtopRequestModel.dataString.getString("handler");
            trackCloudFunctionSuccess(miniAppId, fcName, handler, costTime);
        }
    }

    /**
     * Dimensions keep errorCode and errorMsgResId as explicit nulls, so success and failure stats
     * share the same keys. status 1 marks success.
     */
    private void trackCloudFunctionSuccess(String miniAppId, String fcName, String handler, double costTime) {
        JSONObject dimens = new JSONObject();
        dimens.put("miniAppId", miniAppId);
        dimens.put("fcName", fcName);
        dimens.put("handler", handler);
        dimens.put("errorCode", (String)null);
        dimens.put("errorMsgResId", (String)null);

        JSONObject measures = new JSONObject();
        measures.put("timeCost", costTime);
        measures.put("status", 1d);

        RVProxy.get(ITriverAppMonitorProxy.class).trackStat("Triver", "CloudFunction", dimens, measures);
    }

    /**
     * status 0 marks failure. The error code and message are passed through as given, possibly
     * null.
     */
    private void trackCloudFunctionFailure(String miniAppId, String fcName, String handler, String errorCode, String errorMsg, double costTime) {
        JSONObject dimens = new JSONObject();
        dimens.put("miniAppId", miniAppId);
        dimens.put("fcName", fcName);
        dimens.put("handler", handler);
        dimens.put("errorCode", errorCode);
        dimens.put("errorMsgResId", errorMsg);

        JSONObject measures = new JSONObject();
        measures.put("timeCost", costTime);
        measures.put("status", 0d);

        RVProxy.get(ITriverAppMonitorProxy.class).trackStat("Triver", "CloudFunction", dimens, measures);
    }
}
