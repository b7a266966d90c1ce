/*
 * Fluent builder for a remote API call that produces a Single<Response<R>>. newInstance sets the
 * payload and the response class, and the other setters choose the endpoint, context, HTTP method,
 * and flags. toSingle freezes the current settings into one MtopRequest plus final copies. Each
 * subscription then creates a business object from them and attaches a BusinessListener, which
 * emits the typed response or an MtopException and is registered as the emitter's cancellable.
 */
package com.zalnotra.android.videoproduction.tixel.reactive.mtop;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.MtopBusiness;

import io.reactivex.Single;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class RequestBuilder<A, R> {

    /**
     * GET unless useMethod or usePostMethod changes it.
     */
    private MethodEnum method = MethodEnum.GET;
    private Mtop context =  Mtop.instance(null);
    private String endpointName;
    private String endpointVersion;
    private A requestData;
    private Class<? extends Response<R>> responseType;
    /**
     * Both flags stay false unless withEcode or withSession is called.
     */
    private boolean needEcode;
    private boolean needSession;

    public static <A, R> RequestBuilder<A, R> newInstance(@NonNull A requestData, @NonNull Class<? extends Response<R>> responseType) {
        return (new RequestBuilder<A, R>()).setRequestData(requestData).setResponseType(responseType);
    }

    private RequestBuilder<A, R> setRequestData(A data) {
        this.requestData = data;
        return this;
    }

    private RequestBuilder<A, R> setResponseType(Class<? extends Response<R>> responseType) {
        this.responseType = responseType;
        return this;
    }

    public RequestBuilder<A, R> setContext(Mtop instance) {
        this.context = instance;
        return this;
    }

    public RequestBuilder<A, R> setEndpoint(String name, String version) {
        this.endpointName = name;
        this.endpointVersion = version;
        return this;
    }

    public Single<Response<R>> toSingle() {
        // The request is built once here and shared by every subscription to the returned Single;
        // builder changes made after toSingle do not affect it.
        final MtopRequest request = new MtopRequest();
        request.setApiName(endpointName);

        if (endpointVersion != null) {
            request.setVersion(endpointVersion);
        }

        if (requestData != null) {
            // The payload is serialized with fastjson, and a null payload leaves the request
            // without data.
            String payload = JSON.toJSONString(requestData);
            request.setData(payload);
        }

        request.setNeedEcode(needEcode);
        request.setNeedSession(needSession);

        // Copied into locals so the subscriber uses the values present at toSingle time.
        final Class<? extends Response<R>> instanceResponseType = responseType;
        final MethodEnum instanceMethod = method;
        final Mtop instanceContext = context;

        return Single.create(new SingleOnSubscribe<Response<R>>() {

            @Override
            public void subscribe(SingleEmitter<Response<R>> emitter) throws Exception {
                final MtopBusiness business = MtopBusiness.k0(instanceContext, request);

                // A null method, set through useMethod(null), skips the override.
                if (instanceMethod != null) {
                    ((MtopBuilder)business).b.method = instanceMethod;
                }

                BusinessListener<R> businessListener = new BusinessListener<>(emitter, business);
                business.G0(businessListener);
                // Disposing the Single invokes BusinessListener.cancel.
                emitter.setCancellable(businessListener);
                business.n1((Class<Response<R>>)instanceResponseType);
            }
        });
    }

    public RequestBuilder<A, R> useMethod(MethodEnum method) {
        this.method = method;
        return this;
    }

    public RequestBuilder<A, R> usePostMethod() {
        this.method = MethodEnum.POST;
        return this;
    }

    public RequestBuilder<A, R> withEcode() {
        this.needEcode = true;
        return this;
    }

    public RequestBuilder<A, R> withSession() {
        this.needSession = true;
        return this;
    }
}
