package com.global.seller.center.router.api;

/**
 * Result of a service call.
 */
public interface IServiceResultListener<T> {

    void onSuccess(T data);

    /**
     * Failure of the call, given as an error code and a readable description.
     */
    void onError(String errorCode, String errorDesc);
}
