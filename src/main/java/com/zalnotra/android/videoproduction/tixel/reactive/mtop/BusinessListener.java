/*
 * Adapts the remote-business callbacks to a SingleEmitter. A successful result is emitted as a
 * Response<R>. Both the business error callback and the system error callback emit an
 * MtopException that wraps the raw MtopResponse. Disposal of the emitter calls cancel on this
 * listener.
 */
package com.zalnotra.android.videoproduction.tixel.reactive.mtop;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Cancellable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class BusinessListener<R> implements IRemoteBaseListener, Cancellable {
    private final SingleEmitter<Response<R>> emitter;
    private final MtopBusiness business;

    public BusinessListener(SingleEmitter<Response<R>> emitter, MtopBusiness business) {
        this.emitter = emitter;
        this.business = business;
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // The result object must be a Response subclass; otherwise this cast throws
        // ClassCastException inside the callback.
        emitter.onSuccess((Response<R>)baseOutDo);
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        emitter.onError(new MtopException(mtopResponse));
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        emitter.onError(new MtopException(mtopResponse));
    }

    @Override
    public void cancel() {
        business.m0();
    }
}
