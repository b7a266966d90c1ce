/*
 * Base presenter that keeps the view passed to its constructor and returns it from getView. The
 * save and restore hooks do nothing unless a subclass overrides them.
 */
package com.zalnotra.live.anchor.anchorfeature.base;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zalnotra.live.anchor.anchorfeature.base.view.IView;

/**
 * @param <T> the type of the view held by this presenter.
 */
public class AbstractAnchorPresenter<T extends IView> implements IAnchorPresenter {
    private T view;

    public AbstractAnchorPresenter(@NonNull T view) {
        this.view = view;
    }

    public T getView() {
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {

    }
}
