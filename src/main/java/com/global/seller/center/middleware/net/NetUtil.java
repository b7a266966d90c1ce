/*
 * Turns an API name, an optional version and params into an MtopRequest, registers the listener on
 * an MtopBusiness and starts it; every public method ends in the private send, most of them by way
 * of request. Map params become JSON text through toData, and a null version becomes
 * DEFAULT_VERSION. When caching is asked for and the listener is cache-aware, the stored answer is
 * read under cacheKey before the request starts.
 */
package com.global.seller.center.middleware.net;

import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.Map;
import java.util.TreeMap;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

/**
 * Entry points for gateway calls. Params are a map or a JSON text; the version is "1.0" unless given. With useCache
 * and an AbsMtopCacheResultListener, the last data of the same API and params is handed to onCache first.
 * The answer reaches the listener later on the main thread.
 */
public class NetUtil {
    public static final String DEFAULT_VERSION = "1.0";

    /**
     * GET without cache; null params send "{}".
     */
    public static void request(String api, Map<String, String> params, IRemoteBaseListener listener) {
        send(api, null, toData(params), false, MethodEnum.GET, null, listener);
    }

    /**
     * Same as above, but the caller chooses whether to cache.
     */
    public static void request(String api, Map<String, String> params, boolean useCache, IRemoteBaseListener listener) {
        send(api, null, toData(params), useCache, MethodEnum.GET, null, listener);
    }

    public static void request(String api, String paramsJson, boolean useCache, IRemoteBaseListener listener) {
        send(api, null, paramsJson, useCache, MethodEnum.GET, null, listener);
    }

    /** The plugin bridge's full form; ecode, https, sec, timer and dataType are network options the gateway ignores. */
    public static void request(String api, String version, boolean ecode, boolean needSession, Map<String, String> params,
                               boolean isHttps, boolean isSec, boolean isPost, int timer, String dataType,
                               IRemoteBaseListener listener) {
        // Only version, needSession, params and isPost reach the request; isPost picks POST,
        // otherwise GET.
        send(api, version, toData(params), false, isPost ? MethodEnum.POST : MethodEnum.GET, null, needSession, listener);
    }

    /**
     * Plain forward to the three-argument request: GET, no cache.
     */
    public static void b(String api, Map<String, String> params, IRemoteBaseListener listener) {
        request(api, params, listener);
    }

    /**
     * The requestMtop, sendMtopRequest and sendRequest overloads forward by params type and cache
     * flag without change.
     */
    public static void requestMtop(String api, Map<String, String> params, IRemoteBaseListener listener) {
        request(api, params, listener);
    }

    public static void requestMtop(String api, Map<String, String> params, boolean useCache, IRemoteBaseListener listener) {
        request(api, params, useCache, listener);
    }

    public static void sendMtopRequest(String api, Map<String, String> params, IRemoteBaseListener listener) {
        request(api, params, listener);
    }

    public static void sendMtopRequest(String api, Map<String, String> params, boolean useCache, IRemoteBaseListener listener) {
        request(api, params, useCache, listener);
    }

    /**
     * JSON text with caching off.
     */
    public static void sendMtopRequest(String api, String paramsJson, IRemoteBaseListener listener) {
        request(api, paramsJson, false, listener);
    }

    public static void sendMtopRequest(String api, String paramsJson, boolean useCache, IRemoteBaseListener listener) {
        request(api, paramsJson, useCache, listener);
    }

    /**
     * The one JSON-text form with an explicit version; q and s below forward to it unchanged, with
     * cache off.
     */
    public static void sendMtopRequest(String api, String version, String paramsJson, IRemoteBaseListener listener) {
        send(api, version, paramsJson, false, MethodEnum.GET, null, listener);
    }

    public static void q(String api, String version, String paramsJson, IRemoteBaseListener listener) {
        sendMtopRequest(api, version, paramsJson, listener);
    }

    public static void s(String api, String version, String paramsJson, IRemoteBaseListener listener) {
        sendMtopRequest(api, version, paramsJson, listener);
    }

    public static void sendRequest(String api, Map<String, String> params, IRemoteBaseListener listener) {
        request(api, params, listener);
    }

    public static void sendRequest(String api, Map<String, String> params, boolean useCache, IRemoteBaseListener listener) {
        request(api, params, useCache, listener);
    }

    public static void sendRequest(String api, String paramsJson, boolean useCache, IRemoteBaseListener listener) {
        request(api, paramsJson, useCache, listener);
    }

    /**
     * Unlike its neighbours, turns caching on, which matters only for an
     * AbsMtopCacheResultListener.
     */
    public static void requestDefault(String api, Map<String, String> params, IRemoteBaseListener listener) {
        request(api, params, true, listener);
    }

    public static void requestWithCache(String api, Map<String, String> params, boolean useCache, IRemoteBaseListener listener) {
        request(api, params, useCache, listener);
    }

    public static void requestWithCache(String api, String paramsJson, boolean useCache, IRemoteBaseListener listener) {
        request(api, paramsJson, useCache, listener);
    }

    public static void requestWithCache(String api, Map<String, String> params, AbsMtopCacheResultListener listener,
                                        String version) {
        // Cache is always on here, and the listener type guarantees that the cache read in send
        // happens.
        send(api, version, toData(params), true, MethodEnum.GET, null, listener);
    }

    /**
     * The short form that sends POST, with no cache.
     */
    public static void requestPost(String api, Map<String, String> params, IRemoteBaseListener listener) {
        send(api, null, toData(params), false, MethodEnum.POST, null, listener);
    }

    /**
     * These three are plain GET requests without cache, the same as request.
     */
    public static void requestWithDegrade(String api, Map<String, String> params, IRemoteBaseListener listener) {
        request(api, params, listener);
    }

    public static void sendDegradeRequest(String api, Map<String, String> params, IRemoteBaseListener listener) {
        request(api, params, listener);
    }

    public static void sendDegradableRequest(String api, Map<String, String> params, IRemoteBaseListener listener) {
        request(api, params, listener);
    }

    /**
     * Sends with extra headers; the domains are the hosts to try in turn, which the local gateway all answers.
     */
    public static void requestWithDomains(String[] domains, String api, Map<String, String> params,
                                          Map<String, String> headers, MtopListener listener) {
        // Headers ride on the business object; with cache off, no cache read happens whatever the
        // listener.
        send(api, null, toData(params), false, MethodEnum.GET, headers, listener);
    }

    /**
     * JSONObject(Map) turns a map of id to "7" into {"id":"7"}; null becomes an empty object.
     */
    static String toData(Map<String, String> params) {
        return params == null ? "{}" : new JSONObject(params).toString();
    }

    static void send(String api, String version, String data, boolean useCache, MethodEnum method,
                     Map<String, String> headers, MtopListener listener) {
        // Public short forms always need a session; only the full form can turn it off.
        send(api, version, data, useCache, method, headers, true, listener);
    }

    private static void send(String api, String version, String data, boolean useCache, MethodEnum method,
                             Map<String, String> headers, boolean needSession, MtopListener listener) {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        // Defaults are set on the request itself, so the cache key below sees "1.0" and "{}"
        // rather than null.
        request.setVersion(version == null ? DEFAULT_VERSION : version);
        request.setData(data == null ? "{}" : data);
        request.setNeedEcode(true);
        request.setNeedSession(needSession);
        MtopBusiness business = MtopBusiness.build(Mtop.instance(null), request);
        business.reqMethod(method);
        business.headers(headers);
        business.registerListener(listener);
        // The cache is read before startRequest, so stored data can reach onCache ahead of the
        // network answer; a listener of another type never triggers a read.
        if (useCache && listener instanceof AbsMtopCacheResultListener) {
            ((AbsMtopCacheResultListener) listener).readCache(cacheKey(api, request.getVersion(), request.getData()));
        }
        business.startRequest();
    }

    /** API, version and params with sorted keys, so the same call finds the same entry. */
    static String cacheKey(String api, String version, String params) {
        try {
            // Params that are not a JSON object (e.g. "[1]" or unparsable text) throw here, and
            // the raw text stays in the key.
            JSONObject json = new JSONObject(params);
            Map<String, Object> sorted = new TreeMap<>();
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                sorted.put(key, json.get(key));
            }
            params = new JSONObject(sorted).toString();
        } catch (Exception e) {
            // not an object: the text itself is the key
        }
        return api + "@" + version + "#" + params;
    }
}
