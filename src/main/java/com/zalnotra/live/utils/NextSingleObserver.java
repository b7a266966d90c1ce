/*
 * Base for single-value observers: subscription and errors are ignored, so subclasses need to
 * implement only onSuccess.
 */
package com.zalnotra.live.utils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public abstract class NextSingleObserver<T> implements SingleObserver<T> {
    @Override
    public void onSubscribe(Disposable d) {
        
    }

    @Override
    public void onError(Throwable t) {

    }
}
