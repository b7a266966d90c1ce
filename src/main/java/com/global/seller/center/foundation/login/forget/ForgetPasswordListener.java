/*
 * Relays the outcome of a forgotten-password request to an OnForgetCallback on the UI thread. It
 * passes the error code and message on failure and no data on success.
 */
package com.global.seller.center.foundation.login.forget;

import com.seller.app.base.middleware.core.runtime.AppRuntime;

import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;

import org.json.JSONObject;

public class ForgetPasswordListener extends DegradeMtopListener {


    public OnForgetCallback mCallback;

    public ForgetPasswordListener(OnForgetCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void onResponseError(String errorCode, String errorMsg, JSONObject data) {
        // The callback is checked inside the posted task, so a null callback makes the task do
        // nothing.
        AppRuntime.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onForgetFailure(errorCode, errorMsg);
                }
            }
        });

    }

    @Override
    public void onResponseSuccess(String retType, String retMsg, JSONObject data) {
        // Success is posted only when a callback exists, and the callback is checked again when
        // the task runs.
        if (mCallback != null) {
            AppRuntime.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onForgetSuccess();
                    }
                }
            });
        }

    }

}
