package com.zalnotra.android.videoproduction.base;

/**
 * The answer of an asynchronous load.
 */
public interface Callback<T> {
    void onSuccess(T data);

    /**
     * The failure's cause, given in place of a value.
     */
    void onError(Throwable e);
}
