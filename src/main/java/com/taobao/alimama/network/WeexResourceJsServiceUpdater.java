/*
 * Builds a WeexResourceRequest from the client secret and fields read from d.c(), sends it through
 * an a_2 object with WeexResourceResponse as the result class, and relays the three callback
 * outcomes to a single UpdateListener. The callbacks share two pieces of state with the updater.
 * One is the listener field, which cancel clears so later results find no one to deliver to. The
 * other is requestCounter, whose current value is compared against a success callback's first
 * argument. Calling fetchUpdate again replaces both business and listener.
 */
package com.taobao.alimama.network;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.a_2;
import com.taobao.tao.remotebusiness.login.d;

import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import rw.AppInfoUtils;

public class WeexResourceJsServiceUpdater {
    /**
     * 请求次数计数器
     */
    public AtomicInteger requestCounter;

    /**
     * Copied into the clientScrect field of every request built by fetchUpdate.
     */
    public String clientSecret;

    public a_2 business;

    /**
     * Callbacks read this field at delivery time rather than capturing it, so a later fetchUpdate
     * or cancel changes who receives pending results.
     */
    public UpdateListener listener;

    public WeexResourceJsServiceUpdater(String clientSecret) {
        this.clientSecret = clientSecret;
        // Starts at 0, so the first fetchUpdate passes 1 to m1.
        requestCounter = new AtomicInteger(0);
    }

    /**
     * Works before any fetchUpdate, since business is then null; the listener is cleared either
     * way, so any callback arriving afterward finds null and delivers nothing.
     */
    public void cancel() {
        if (business != null) {
            business.m0();
        }
        //把回调的引用给置空，
        listener = null;
    }

    public interface UpdateListener {
        void onSuccess(WeexResourceResponse response);

        void onError(MtopResponse response);

        void onSystemError(MtopResponse response);
    }

    public void fetchUpdate(UpdateListener listener) {
        WeexResourceRequest request = new WeexResourceRequest();
        request.clientScrect = clientSecret;
        request.resType = 0;
        // Falls back to "Default" when d.c().c is null; sid below falls back to an empty string in
        // the same way.
        request.nick = d.c().c == null ? "Default" : d.c().c;
        request.clientVersion = AppInfoUtils.getVersionName(AppInfoUtils.getContext());
        request.sid = d.c().a == null ? "" : d.c().a;
        // Assigned before m1 is called, so callback reads of the listener see this one rather than
        // a previous request's.
        this.listener = listener;
        business = a_2.v1(request);
        // Each callback fetches the listener anew and null-checks it, because cancel may clear it
        // between sending and delivery.
        business.A1(new IRemoteBaseListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {

                // Errors and system errors are forwarded regardless of the counter, unlike
                // onSuccess.
                if (getListener(WeexResourceJsServiceUpdater.this) != null) {
                    getListener(WeexResourceJsServiceUpdater.this).onError(mtopResponse);
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // 只处理最近一次请求的结果
                if (i == getRequestCounter(WeexResourceJsServiceUpdater.this).get()) {
                    // The cast relies on baseOutDo being a WeexResourceResponse, the class passed
                    // to m1 below; any other type throws ClassCastException.
                    WeexResourceResponse response = (WeexResourceResponse) baseOutDo;

                    String jsonString = new String(mtopResponse.getBytedata());

                    if (getListener(WeexResourceJsServiceUpdater.this) != null) {
                        getListener(WeexResourceJsServiceUpdater.this).onSuccess(response);
                    }

                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                if (getListener(WeexResourceJsServiceUpdater.this) != null) {
                    getListener(WeexResourceJsServiceUpdater.this).onSystemError(mtopResponse);
                }
            }
        });
        // incrementAndGet makes the value passed here equal the counter's current value until the
        // next fetchUpdate, which the success check relies on.
        business.m1(requestCounter.incrementAndGet(), WeexResourceResponse.class);
    }

    /**
     * Static accessors the anonymous callback uses to read the updater's fields.
     */
    public static AtomicInteger getRequestCounter(WeexResourceJsServiceUpdater updater) {
        return updater.requestCounter;
    }

    public static UpdateListener getListener(WeexResourceJsServiceUpdater updater) {
        return updater.listener;
    }
}
