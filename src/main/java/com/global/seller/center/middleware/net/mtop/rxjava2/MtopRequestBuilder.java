/*
 * Keeps the call's settings in public fields set by chained setters. build() fixes the request and
 * its cache key, and returns a source that repeats the work on every subscribe. Each run may emit
 * the cached result, then sends the request synchronously. It stores a successful answer's data
 * and emits it only when that text differs from the cached text.
 */
package com.global.seller.center.middleware.net.mtop.rxjava2;

import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.net.mtop.rxjava2.exception.MtopResponseErrorException;
import com.global.seller.center.middleware.net.mtop.rxjava2.parser.IResponseParser;
import com.global.seller.center.middleware.storage.cache.LazadaStringCacheManager;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.Map;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

/**
 * Builds a gateway call as the source of an Observable. Subscribing sends the call and waits for its answer
 * (so it is subscribed on a background scheduler): a success emits the parser's result (Boolean.TRUE without
 * a parser) and completes; an error answer fails with MtopResponseErrorException. With useCache, the last
 * data of the same call in the memory cache is emitted first, and an unchanged answer is not emitted again.
 */
public class MtopRequestBuilder<T> {
    public String apiName;
    public String version = "1.0";
    public Map<String, String> params;
    public IResponseParser<T> parser;
    public boolean needSession;
    public boolean needEcode;
    public boolean useCache;

    /**
     * The other setters only forward to these; each returns this for chaining.
     */
    public MtopRequestBuilder<T> api(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public MtopRequestBuilder<T> apiName(String apiName) {
        return api(apiName);
    }

    public MtopRequestBuilder<T> setApiName(String apiName) {
        return api(apiName);
    }

    public MtopRequestBuilder<T> params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public MtopRequestBuilder<T> setParams(Map<String, String> params) {
        return params(params);
    }

    public MtopRequestBuilder<T> parser(IResponseParser<T> parser) {
        this.parser = parser;
        return this;
    }

    public MtopRequestBuilder<T> setResponseParser(IResponseParser<T> parser) {
        return parser(parser);
    }

    public MtopRequestBuilder<T> needSession(boolean needSession) {
        this.needSession = needSession;
        return this;
    }

    public MtopRequestBuilder<T> needLogin(boolean needLogin) {
        return needSession(needLogin);
    }

    public MtopRequestBuilder<T> setNeedSession(boolean needSession) {
        return needSession(needSession);
    }

    public MtopRequestBuilder<T> setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
        return this;
    }

    public MtopRequestBuilder<T> useCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public ObservableOnSubscribe<T> build() {
        final MtopRequest request = new MtopRequest();
        request.setApiName(apiName);
        request.setVersion(version);
        // A null map is sent as "{}". The request is fixed here, while useCache and parser are
        // read again at each subscribe.
        request.setData(params == null ? "{}" : new JSONObject(params).toString());
        request.setNeedSession(needSession);
        request.setNeedEcode(needEcode);
        final String cacheKey = apiName + "@" + version + "#" + request.getData();
        return new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                Object cached = useCache ? LazadaStringCacheManager.getInstance().get(cacheKey) : null;
                if (cached instanceof String) {
                    // Cached text that is not valid JSON, or a parser exception, ends the stream
                    // with that exception before the request is sent.
                    T cachedResult = parse(new JSONObject((String) cached));
                    if (cachedResult != null) {
                        emitter.onNext(cachedResult);
                    }
                }
                MtopResponse response = MtopBusiness.build(Mtop.instance(null), request).syncRequest();
                // An error answer ends the stream without onComplete and leaves the cache as it
                // was.
                if (!response.isApiSuccess()) {
                    emitter.onError(new MtopResponseErrorException(response.getRetCode(), response.getRetMsg()));
                    return;
                }
                String data = AbsMtopListener.data(response).toString();
                if (useCache) {
                    LazadaStringCacheManager.getInstance().put(cacheKey, data);
                }
                // cached is null when there is no cache entry or useCache is off, so the answer is
                // emitted. A null parse result, such as JsonResponseParser finding no model, is
                // never emitted.
                if (!data.equals(cached)) {
                    T result = parse(new JSONObject(data));
                    if (result != null) {
                        emitter.onNext(result);
                    }
                }
                emitter.onComplete();
            }
        };
    }

    private T parse(JSONObject data) throws Exception {
        // The cast is unchecked, so without a parser T must accept a Boolean, or the caller fails
        // where it reads the value.
        return parser == null ? (T) Boolean.TRUE : parser.parse(data);
    }
}
