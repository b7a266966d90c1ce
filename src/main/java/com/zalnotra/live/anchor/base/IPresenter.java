/*
 * Contract for presenters: hooks to save and restore state in a Bundle, plus a nested callback
 * that reports either an action's result or its failure.
 */
package com.zalnotra.live.anchor.base;

import android.os.Bundle;

public interface IPresenter {

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    interface OnActionListener {

        void onSuccess(Object result);

        void onFailure(Throwable e);
    }
}
