package com.global.seller.center.middleware.ui.mvp;

/**
 * Presenter that holds the view its screen attached, until the screen detaches it.
 */
public abstract class BasePresenter<V> implements Presenter<V> {

    /**
     * Null before attachView and again after detachView.
     */
    public V mView;

    @Override
    public void attachView(V view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        this.mView = null;
    }

    /** The attached view, or null once the screen is gone. */
    public V getView() {
        // Check for null before use, since work may finish after the screen has detached.
        return mView;
    }
}
