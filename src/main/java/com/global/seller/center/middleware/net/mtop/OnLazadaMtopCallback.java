package com.global.seller.center.middleware.net.mtop;

/**
 * Result callback a listener hands its parsed result (or the error code and message) to.
 */
public interface OnLazadaMtopCallback<T> {
    void onResponseSuccess(T result);

    /**
     * Failure gets the gateway's ret code and ret message.
     */
    void onResponseFailure(String errorCode, String errorMsg);
}
