/*
 * Base presenter that keeps the view passed to its constructor and returns it from getView. Its
 * save and restore hooks are empty, so a subclass overrides them to keep state.
 */
package com.zalnotra.live.anchor.base;

import android.os.Bundle;

import com.zalnotra.live.anchor.base.view.IView;

public class AbstractPresenter<T extends IView> implements IPresenter {
    public T view;

    public AbstractPresenter(T v) {
        view = v;
    }

    public T getView() {
        return view;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
