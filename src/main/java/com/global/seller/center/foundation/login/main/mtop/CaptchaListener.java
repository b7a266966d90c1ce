/*
 * Handles the captcha response by storing the returned session id, decoding the Base64 module
 * field into a Bitmap, and passing it to an OnLoginCallback on the UI thread. Errors go to the
 * same callback with an error count of 0. onDestroy drops the callback and every posted task
 * checks it again, so a response that arrives after teardown reaches no one.
 */
package com.global.seller.center.foundation.login.main.mtop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seller.app.base.middleware.core.runtime.AppRuntime;
import com.seller.app.base.middleware.kit.utils.Base64Utils;
import com.seller.app.base.middleware.network.session.SessionStore;

import com.global.seller.center.foundation.login.main.OnLoginCallback;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;

import org.json.JSONObject;

public class CaptchaListener extends DegradeMtopListener {

    public OnLoginCallback mCallback;

    public CaptchaListener(OnLoginCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCallback = null;
    }

    @Override
    public void onResponseSuccess(String errorCode, String errorMsg, JSONObject data) {
        data.optString("errorCount");
        String module = data.optString("module");
        String sid = data.optString("sid");
        // The session id is stored before the image is decoded, both in LoginModule and in
        // SessionStore under the current user id.
        LoginModule.getInstance().setSessionId(sid);
        SessionStore.update(LoginModule.getInstance().getUserId(),sid);
        if (null != module) {
            byte[] cptchaByteArray = Base64Utils.decode(module.getBytes());
            // BitmapFactory returns null for bytes it cannot decode, so the callback may receive a
            // null bitmap.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(cptchaByteArray, 0, cptchaByteArray.length);
            if (mCallback != null) {
                AppRuntime.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onCaptchaSuccess(bitmap);
                        }
                    }
                });
            }
        }

    }

    @Override
    public void onResponseError(String errorCode, String errorMsg, JSONObject data) {

        if (mCallback != null) {
            AppRuntime.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        // Always reports 0 as the error count.
                        mCallback.onCaptchaFailure(errorCode, 0, errorMsg);
                    }
                }
            });
        }
    }
}
