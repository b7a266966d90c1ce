/*
 * Presenter contract with Bundle save and restore hooks, plus a listener that reports either one
 * success value or a failure.
 */
package com.zalnotra.live.anchor.anchorfeature.base;

import android.os.Bundle;

public interface IAnchorPresenter {

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    interface OnActionListener {
        void onSuccess(Object value);

        void onFailure(Throwable throwable);
    }
}
