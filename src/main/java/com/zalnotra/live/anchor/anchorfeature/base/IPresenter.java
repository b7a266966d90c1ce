/*
 * Presenter contract with Bundle save and restore hooks and a nested listener for a success value
 * or a failure.
 */
package com.zalnotra.live.anchor.anchorfeature.base;

import android.os.Bundle;

public interface IPresenter {

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    interface OnActionListener {
        void onSuccess(Object value);

        void onFailure(Throwable throwable);
    }
}
