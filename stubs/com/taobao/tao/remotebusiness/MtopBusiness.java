// Stand-in for the maker's API gateway client (outside code): builds, sends and answers one call. The call goes to the
// local Gateway; its answer reaches the listener later on the main looper, as a network client's would.
// A call needing a session that is answered "session expired" asks the login adapter registered with
// login.d to log in again, and is sent once more after it succeeds.
// Several callers use the SDK's short (obfuscated) member names; each one here is the named member it stands for.
package com.taobao.tao.remotebusiness;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.taobao.tao.remotebusiness.login.IRemoteLoginAdapter;
import com.taobao.tao.remotebusiness.login.d;
import com.taobao.tao.remotebusiness.login.onLoginListener;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Gateway;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopBusiness extends MtopBuilder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The same options as mtopProp, under the short name callers use. */
    public final mtopsdk.mtop.common.MtopNetworkProp a_7 = mtopProp;
    protected MtopListener listener;
    protected Class<?> outputClass;
    protected int requestType;
    public Object reqContext;
    private volatile boolean cancelled;
    private boolean showLoginUI = true;
    private boolean loginRetried;

    protected MtopBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request, String ttid) {
        return new MtopBusiness(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request) {
        return new MtopBusiness(mtop, request, null);
    }

    public static MtopBusiness a(Mtop mtop, MtopRequest request, String ttid) {
        return build(mtop, request, ttid);
    }

    public static MtopBusiness a(Mtop mtop, MtopRequest request) {
        return build(mtop, request);
    }

    public static MtopBusiness k0(Mtop mtop, MtopRequest request) {
        return build(mtop, request);
    }

    public static MtopBusiness a(MtopRequest request, String ttid) {
        return build(Mtop.instance(null), request, ttid);
    }

    // ---- listener and start

    public MtopBusiness registerListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    public MtopBusiness a(MtopListener listener) {
        return registerListener(listener);
    }

    public MtopBusiness G0(MtopListener listener) {
        return registerListener(listener);
    }

    public void startRequest() {
        startRequest(0, null);
    }

    public void startRequest(Class<?> clazz) {
        startRequest(0, clazz);
    }

    public void startRequest(int requestType, Class<?> clazz) {
        this.requestType = requestType;
        this.outputClass = clazz;
        cancelled = false;
        // Unlike the SDK, which sends the call on its own worker threads and returns at once, this
        // stub runs the call on the calling thread before returning; only the answer is posted.
        final MtopResponse response = Gateway.send(request, mtopProp.method.getMethod());
        // as a network answer, it comes after the main-thread message that sent it and what that scheduled (a screen's first showing)
        MAIN.post(() -> MAIN.post(() -> deliver(response)));
    }

    public void c() {
        startRequest();
    }

    public void a_11() {
        startRequest();
    }

    public void v() {
        startRequest();
    }

    public void l1() {
        startRequest();
    }

    public void n1(Class<?> clazz) {
        startRequest(clazz);
    }

    /** Sends the call and waits for its answer; no listener is called. */
    public MtopResponse syncRequest() {
        return Gateway.send(request, mtopProp.method.getMethod());
    }

    public MtopResponse k() {
        return syncRequest();
    }

    public MtopResponse b_5() {
        return syncRequest();
    }

    /** An answer that has not reached the listener yet is dropped. */
    public void cancelRequest() {
        cancelled = true;
    }

    public void n() {
        cancelRequest();
    }

    public void m0() {
        cancelRequest();
    }

    public void a_15() {
        cancelRequest();
    }

    protected void deliver(final MtopResponse response) {
        if (cancelled || !(listener instanceof IRemoteListener)) {
            return;
        }
        final IRemoteLoginAdapter login = d.getLoginImpl();
        if (response.isSessionInvalid() && request.isNeedSession() && login != null && !loginRetried) {
            // an expired session: the app's login adapter logs in again, then the call is sent once more
            loginRetried = true;
            login.login(new onLoginListener() {
                @Override
                public void onLoginSuccess() {
                    startRequest(requestType, outputClass);
                }

                @Override
                public void onLoginFail() {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(response);
                        }
                    });
                }
            }, showLoginUI);
            return;
        }
        IRemoteListener remote = (IRemoteListener) listener;
        if (response.isApiSuccess()) {
            BaseOutDo outDo = null;
            if (outputClass != null && response.getBytedata() != null) {
                outDo = (BaseOutDo) JSON.parseObject(new String(response.getBytedata(), StandardCharsets.UTF_8), outputClass);
            }
            remote.onSuccess(requestType, response, outDo, reqContext);
        } else if (response.isSystemError() && !response.isSessionInvalid() && remote instanceof IRemoteBaseListener) {
            ((IRemoteBaseListener) remote).onSystemError(requestType, response, reqContext);
        } else {
            remote.onError(requestType, response, reqContext);
        }
    }

    // ---- options

    public MtopBusiness reqMethod(MethodEnum method) {
        mtopProp.method = method == null ? MethodEnum.GET : method;
        return this;
    }

    public MtopBusiness a(MethodEnum method) {
        return reqMethod(method);
    }

    public MtopBusiness J0(MethodEnum method) {
        return reqMethod(method);
    }

    public MtopBusiness setConnectionTimeoutMilliSecond(int ms) {
        mtopProp.connTimeout = ms;
        return this;
    }

    public MtopBusiness c(int ms) {
        return setConnectionTimeoutMilliSecond(ms);
    }

    public MtopBusiness P0(int ms) {
        return setConnectionTimeoutMilliSecond(ms);
    }

    public MtopBusiness setSocketTimeoutMilliSecond(int ms) {
        mtopProp.socketTimeout = ms;
        return this;
    }

    public MtopBusiness f(int ms) {
        return setSocketTimeoutMilliSecond(ms);
    }

    public MtopBusiness h1(int ms) {
        return setSocketTimeoutMilliSecond(ms);
    }

    public MtopBusiness retryTime(int times) {
        mtopProp.retryTimes = times;
        return this;
    }

    public MtopBusiness a(int times) {
        return retryTime(times);
    }

    public MtopBusiness L0(int times) {
        return retryTime(times);
    }

    public MtopBusiness headers(Map<String, String> headers) {
        if (headers != null) {
            mtopProp.requestHeaders.putAll(headers);
        }
        return this;
    }

    public MtopBusiness a(Map<String, String> headers) {
        return headers(headers);
    }

    public MtopBusiness x0(Map<String, String> headers) {
        return headers(headers);
    }

    public MtopBusiness addHttpQueryParameter(String key, String value) {
        mtopProp.queryParameterMap.put(key, value);
        return this;
    }

    public MtopBusiness a(String key, String value) {
        return addHttpQueryParameter(key, value);
    }

    public MtopBusiness a0(String key, String value) {
        return addHttpQueryParameter(key, value);
    }

    public MtopBusiness setOpenBiz(String openAppKey, String accessToken) {
        // accessToken is dropped in this stub; the SDK keeps it with the open app key for the
        // call.
        mtopProp.openAppKey = openAppKey;
        return this;
    }

    public MtopBusiness b(String openAppKey, String accessToken) {
        return setOpenBiz(openAppKey, accessToken);
    }

    public MtopBusiness setReqUserId(String userInfo) {
        mtopProp.userInfo = userInfo;
        return this;
    }

    public MtopBusiness p(String userInfo) {
        return setReqUserId(userInfo);
    }

    public MtopBusiness j1(String userInfo) {
        return setReqUserId(userInfo);
    }

    public MtopBusiness useWua() {
        mtopProp.useWua = true;
        return this;
    }

    public MtopBusiness m() {
        return useWua();
    }

    public MtopBusiness q1() {
        return useWua();
    }

    public MtopBusiness f() {
        return useWua();
    }

    /** A negative flag turns wua off. */
    public MtopBusiness g(int wuaFlag) {
        mtopProp.useWua = wuaFlag >= 0;
        return this;
    }

    /** An option of the real server's protocol that callers switch on; only recorded here. */
    public MtopBusiness e() {
        mtopProp.extraOption = true;
        return this;
    }

    public MtopBusiness setJsonType(JsonTypeEnum jsonType) {
        mtopProp.jsonType = jsonType;
        return this;
    }

    public MtopBusiness a(JsonTypeEnum jsonType) {
        return setJsonType(jsonType);
    }

    public MtopBusiness protocol(ProtocolEnum protocol) {
        mtopProp.protocol = protocol;
        return this;
    }

    public MtopBusiness a(ProtocolEnum protocol) {
        return protocol(protocol);
    }

    /** Hosts for online, pre-release and test; the gateway stand-in answers them all. */
    public MtopBusiness setCustomDomain(String online, String prepare, String test) {
        // Only the online host is kept here; the SDK also stores the pre-release and test hosts.
        mtopProp.customDomain = online;
        return this;
    }

    public MtopBusiness a(String online, String prepare, String test) {
        return setCustomDomain(online, prepare, test);
    }

    public MtopBusiness setBizId(int bizId) {
        mtopProp.bizId = bizId;
        return this;
    }

    public MtopBusiness b(int bizId) {
        return setBizId(bizId);
    }

    public MtopBusiness showLoginUI(boolean show) {
        showLoginUI = show;
        return this;
    }

    public MtopBusiness c(boolean show) {
        return showLoginUI(show);
    }

    /** Request headers set by short name: d = mini-app key, m = request app key, f = open biz data, e = page url. */
    public MtopBusiness d(String value) {
        mtopProp.requestHeaders.put("x-mini-appkey", value);
        return this;
    }

    public MtopBusiness m(String value) {
        mtopProp.requestHeaders.put("x-req-appkey", value);
        return this;
    }

    public MtopBusiness f(String value) {
        mtopProp.requestHeaders.put("x-open-biz-data", value);
        return this;
    }

    public MtopBusiness e(String value) {
        mtopProp.requestHeaders.put("x-page-url", value);
        return this;
    }
}
