/*
 * Resolves a mini-app id to a link model, answering from a process-wide LRU cache when it can and
 * otherwise asking the mtop service and caching a valid reply; it also fetches the user's recent
 * apps list. cacheLink and requestLinkForPage share the static cache, and both create it with 20
 * slots on first use unless setCache installed one earlier. Results reach the caller's
 * WMLLinkCallBack, and the optional static listener hears of each successful link, tagged as from
 * cache or remote, after that callback. Recent-apps requests bypass both cache and listener and
 * hand back the parsed result object.
 */
package com.taobao.windmill.support;

import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import env.EnvConfig;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class WMLLink {

    /**
     * Shared by cacheLink and requestLinkForPage and keyed by appId alone; with 20 slots full,
     * storing a 21st appId drops whichever entry was least recently read or written.
     */
    public static LruCache<String,WMLLinkModel> cache;
    /**
     * Optional observer told after each successful link lookup; while it is null nobody is
     * notified.
     */
    public static IWMLLinkListener listener;

    public static LruCache getCache() {
        return cache;
    }

    /**
     * Replaces the shared cache outright, so entries held by the old one are no longer consulted,
     * and hands the same instance back.
     */
    public static LruCache setCache(LruCache cache) {
        WMLLink.cache = cache;
        return cache;
    }

    public static IWMLLinkListener getListener() {
        return listener;
    }

    public static void setListener(IWMLLinkListener listener) {
        WMLLink.listener = listener;
    }

    /**
     * Stores a known link without a network call, so a later requestLinkForPage for this appId is
     * answered from cache.
     */
    public static void cacheLink(String appId, String name, String icon, String appUrl, String description,String ext) {
        // appId, icon and appUrl are required, the same fields a remote reply must carry; name,
        // description and ext may be empty or null. A call missing any required one is dropped
        // without notice.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(icon) || TextUtils.isEmpty(appUrl)) {
            return;
        }
        WMLLinkModel model = new WMLLinkModel();
        model.appId = appId;
        model.appUrl = appUrl;
        model.icon = icon;
        model.name = name;
        model.description = description;
        model.ext = ext;
        // Created lazily with room for 20 entries, as in a remote lookup, if none is set yet.
        if (cache == null) {
            setCache(new LruCache(20));
        }
        // An existing entry for the same appId is overwritten.
        cache.put(appId,model);
    }

    /**
     * 通过小程序id合成连接
     */
    public static void requestLink(final String appId, final WMLLinkCallBack<WMLLinkModel> callBack) {
        // An empty currentPage is sent when no page is known.
        requestLinkForPage(appId, "", callBack);
    }

    /**
     * currentPage only travels in the request body; a cache hit for appId is returned whatever
     * page is passed.
     */
    public static void requestLinkForPage(final String appId, String currentPage, final WMLLinkCallBack<WMLLinkModel> callBack) {
        // A cache hit answers synchronously and sends no request; the cache stays null until the
        // first successful remote lookup or cacheLink call creates it.
        if (cache != null && cache.get(appId) != null) {
            callBack.onSuccess(cache.get(appId));
            if (listener != null) {
                listener.onLinkSuccess(IWMLLinkListener.SuccessType.FROM_CACHE,cache.get(appId).appUrl);
            }
            return;
        }
        JSONObject data = new JSONObject();
        data.put("appId", appId);
        data.put("currentPage", currentPage);
        MtopRequest linkRequest = new MtopRequest();
        linkRequest.setData(data.toJSONString());
        linkRequest.setApiName("mtop.taobao.miniapp.applink.get");
        linkRequest.setVersion("1.0");
        linkRequest.setNeedEcode(false);
        linkRequest.setNeedSession(false);
        MtopBusiness mtopBusiness = MtopBusiness.a(linkRequest, EnvConfig.getInstance().getChannelTag());
        mtopBusiness.a(JsonTypeEnum.ORIGINALJSON);
        mtopBusiness.a(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Any exception inside this block, whether from decoding, parsing,
                // callBack.onSuccess or the listener, ends in onError with
                // WML_RESPONSE_JSON_PARSE_ERROR and the exception message.
                try {
                    byte[] bytedata = mtopResponse.getBytedata();
                    if (bytedata != null && bytedata.length > 0) {
                        // The body is decoded as UTF-8; an empty string after decoding is treated
                        // like a missing body.
                        String s = new String(bytedata, "utf-8");
                        if (TextUtils.isEmpty(s)) {
                            callBack.onError("WML_RESPONSE_DATA_NULL", "WML_RESPONSE_DATA_NULL");
                            return;
                        }
                        // The reply must be a JSON object whose "data" member holds the link
                        // fields; a data member that is absent or an empty object gives
                        // WML_RESPONSE_DATA_NULL, the same code as an empty body.
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(s);
                        com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
                        if (data == null || data.isEmpty()) {
                            callBack.onError("WML_RESPONSE_DATA_NULL", "WML_RESPONSE_DATA_NULL");
                            return;
                        }
                        // The "data" object is serialized again and mapped onto WMLLinkModel, so
                        // fields it lacks are left unset.
                        WMLLinkModel model = JSON.parseObject(data.toJSONString(), WMLLinkModel.class);
                        // A reply lacking appUrl or icon is rejected with WML_RESPONSE_DATA_ERROR
                        // and never reaches the cache.
                        if (model != null && !TextUtils.isEmpty(model.appUrl) && !TextUtils.isEmpty(model.icon)) {
                            // appId comes from the request, not the reply, so the cache key and
                            // the model's appId match.
                            model.appId = appId;
                            if (getCache() == null) {
                                setCache(new LruCache(20));
                            }
                            // Caching before callBack.onSuccess means a repeat request for this
                            // appId made from inside the callback is already a cache hit.
                            getCache().put(appId, model);
                            callBack.onSuccess(model);
                            if (getListener() != null) {
                                // The listener reads appUrl back from the cache entry just stored.
                                getListener().onLinkSuccess(IWMLLinkListener.SuccessType.FROM_REMOTE,((WMLLinkModel) getCache().get(appId)).appUrl);
                            }
                        } else {
                            callBack.onError("WML_RESPONSE_DATA_ERROR", "缺少必要的返回结果");
                        }
                    } else {
                        callBack.onError("WML_RESPONSE_DATA_NULL", "WML_RESPONSE_DATA_NULL");
                    }
                } catch (Exception e) {
                    callBack.onError("WML_RESPONSE_JSON_PARSE_ERROR", e.getMessage());
                    Log.e("WMLLink", "requestLink appId:" + appId + " onSuccess parseObject error", e);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // The response's retCode and retMsg are forwarded as they are; only when no
                // response exists is WML_RESPONSE_ERROR used as both code and message.
                if (mtopResponse != null) {
                    callBack.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
                    Log.e("WMLLink", "requestLink appId:" + appId + " onError. errorCode:" + mtopResponse.getRetCode() + ",errorMsg:" + mtopResponse.getRetMsg());
                } else {
                    callBack.onError("WML_RESPONSE_ERROR", "WML_RESPONSE_ERROR");
                    Log.e("WMLLink", "requestLink onError mtopResponse is null");
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // Handled the same way as onError, differing only in the log text.
                if (mtopResponse != null) {
                    callBack.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
                    Log.e("WMLLink", "requestLink appId:" + appId + " onSystemError. errorCode:" + mtopResponse.getRetCode() + ",errorMsg:" + mtopResponse.getRetMsg());
                } else {
                    callBack.onError("WML_RESPONSE_ERROR", "WML_RESPONSE_ERROR");
                    Log.e("WMLLink", "requestLink onSystemError mtopResponse is null");
                }
            }
        });
        mtopBusiness.c();
    }

    /**
     * Plain recent-apps requests use biz type 1.
     */
    public static void requestRecentlyApps(WMLLinkCallBack<WMLRecentlyModel> callBack) {
        requestRecentlyAppsByType(1, callBack);
    }


    public static void requestRecentlyAppsByTypeTwo(WMLLinkCallBack<WMLRecentlyModel> callBack) {
        requestRecentlyAppsByType(2, callBack);
    }

    /**
     * Fetches the user's recently used apps for bizType; nothing is cached and the listener is not
     * told.
     */
    public static void requestRecentlyAppsByType(int bizType, WMLLinkCallBack<WMLRecentlyModel> callBack) {
        JSONObject data = new JSONObject();
        // Asks for a page of 10 entries; the two name fields are fixed values.
        data.put("page_size", 10);
        data.put("biz_type_code", bizType);
        data.put("page_name", "miniapp_client_container");
        data.put("app_name", "miniapp_client_container");
        MtopRequest linkRequest = new MtopRequest();
        linkRequest.setData(data.toJSONString());
        linkRequest.setApiName("mtop.taobao.miniapp.user.recently");
        linkRequest.setVersion("1.0");
        // Both flags are true here, the reverse of the link lookup.
        linkRequest.setNeedEcode(true);
        linkRequest.setNeedSession(true);
        MtopBusiness mtopBusiness = MtopBusiness.a(linkRequest, EnvConfig.getInstance().getChannelTag());
        mtopBusiness.a(JsonTypeEnum.ORIGINALJSON);
        mtopBusiness.a(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                try {
                    byte[] bytedata = mtopResponse.getBytedata();
                    if (bytedata != null && bytedata.length > 0) {
                        String s = new String(bytedata, "utf-8");
                        if (TextUtils.isEmpty(s)) {
                            callBack.onError("WML_RESPONSE_DATA_NULL", "WML_RESPONSE_DATA_NULL");
                            return;
                        }
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(s);
                        com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
                        if (data == null || data.isEmpty()) {
                            callBack.onError("WML_RESPONSE_DATA_NULL", "WML_RESPONSE_DATA_NULL");
                            return;
                        }
                        // The payload sits one level deeper than in the link reply, under
                        // data.result, and a missing or empty result is reported as
                        // WML_RESPONSE_DATA_NULL.
                        data = data.getJSONObject("result");
                        if (data == null || data.isEmpty()) {
                            callBack.onError("WML_RESPONSE_DATA_NULL", "WML_RESPONSE_DATA_NULL");
                            return;
                        }
                        // Unlike the link path, the parsed model is passed on without checking any
                        // field.
                        WMLRecentlyModel wmlRecentlyModel = JSON.parseObject(data.toJSONString(), WMLRecentlyModel.class);
                        callBack.onSuccess(wmlRecentlyModel);
                    } else {
                        callBack.onError("WML_RESPONSE_DATA_NULL", "WML_RESPONSE_DATA_NULL");
                    }
                } catch (Exception e) {
                    callBack.onError("WML_RESPONSE_JSON_PARSE_ERROR", e.getMessage());
                    Log.e("WMLLink", "requestRecentlyApp onSuccess parseObject error", e);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Failure handling mirrors requestLinkForPage.
                if (mtopResponse != null) {
                    callBack.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
                    Log.e("WMLLink", "requestRecentlyApp onError. errorCode:" + mtopResponse.getRetCode() + ",errorMsg:" + mtopResponse.getRetMsg());
                } else {
                    callBack.onError("WML_RESPONSE_ERROR", "WML_RESPONSE_ERROR");
                    Log.e("WMLLink", "onError mtopResponse is null");
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                if (mtopResponse != null) {
                    callBack.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
                    Log.e("WMLLink", "requestRecentlyApp onSystemError. errorCode:" + mtopResponse.getRetCode() + ",errorMsg:" + mtopResponse.getRetMsg());
                } else {
                    callBack.onError("WML_RESPONSE_ERROR", "WML_RESPONSE_ERROR");
                    Log.e("WMLLink", "requestRecentlyApp onSystemError mtopResponse is null");
                }
            }
        });
        mtopBusiness.c();
    }
}
