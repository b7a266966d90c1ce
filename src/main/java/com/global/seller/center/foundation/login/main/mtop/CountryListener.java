/*
 * Turns the module array of a country response into a list of strings, saves it under the key
 * country_save, and then posts it to an OnLoginCallback on the UI thread. Errors are ignored, and
 * onDestroy clears the callback.
 */
package com.global.seller.center.foundation.login.main.mtop;

import com.seller.app.base.middleware.core.runtime.AppRuntime;
import com.seller.app.base.middleware.kit.utils.AppUtils;

import com.global.seller.center.foundation.login.main.OnLoginCallback;
import com.global.seller.center.middleware.kit.utils.ObjectUtils;
import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryListener extends DegradeMtopListener {


    public OnLoginCallback mCallback;

    public CountryListener(OnLoginCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCallback = null;
    }

    @Override
    public void onResponseSuccess(String errorCode, String errorMsg, JSONObject data) {
        // A null payload or a missing module array leaves both the saved list and the callback
        // untouched. An empty array saves and delivers an empty list.
        if (data != null) {
            JSONArray array = data.optJSONArray("module");
            if (array != null) {
                List<String> countries = new ArrayList<>();
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    countries.add(array.optString(i));
                }
                // Saving happens before the callback check, so the list is stored even when no
                // callback is attached.
                ObjectUtils.saveObject(AppUtils.getContext(), "country_save", countries);
                if (mCallback != null) {
                    AppRuntime.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                mCallback.onCountrySuccess(countries);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onResponseError(String errorCode, String errorMsg, JSONObject data) {

    }
}
