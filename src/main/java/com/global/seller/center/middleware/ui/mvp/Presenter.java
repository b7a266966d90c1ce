package com.global.seller.center.middleware.ui.mvp;

/**
 * Presenter of an MVP screen; the screen attaches itself when created and detaches when destroyed.
 */
public interface Presenter<V> {

    /**
     * Called with the screen when the screen is created.
     */
    void attachView(V view);

    /**
     * Called as the screen is destroyed; drop the view here.
     */
    void detachView();
}
