package com.global.seller.center.middleware.ui.mvp;

/**
 * A page that shows the result of one presenter request.
 */
public interface IView<T> {

    /**
     * Called with the result of a request that succeeded.
     */
    void showSuccessPage(T data);

    /**
     * Called with the cause when the request failed.
     */
    void showErrorPage(Throwable error);
}
