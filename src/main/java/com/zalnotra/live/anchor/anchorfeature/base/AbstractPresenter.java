package com.zalnotra.live.anchor.anchorfeature.base;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zalnotra.live.anchor.anchorfeature.base.view.IView;

/**
 * {@link IPresenter}
 *
 * @param <T> the type of the view held by this presenter.
 */
public class AbstractPresenter<T extends IView> implements IPresenter {

    /**
     * Keeps the view for the presenter's lifetime; nothing here ever clears it.
     */
    public AbstractPresenter(@NonNull T view) {
        this.view = view;
    }

    private T view;

    public T getView() {
        return view;
    }

    /**
     * Empty defaults, so subclasses only override the state hooks they need.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {

    }
}
