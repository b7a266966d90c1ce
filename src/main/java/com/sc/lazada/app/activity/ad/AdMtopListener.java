/*
 * Turns an mtop ad response into a list of AdEntity objects and passes it, or the error code and
 * message, to the OnLazadaMtopCallback given at construction. Both outcomes reach the callback
 * inside a Runnable handed to kk.a_2.u, and nothing is delivered when the callback is null.
 */
package com.sc.lazada.app.activity.ad;

import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.net.mtop.OnLazadaMtopCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述 ：解析广告列表并回调结果
 */
public class AdMtopListener extends AbsMtopListener {

    public AdMtopListener(OnLazadaMtopCallback callback) {
        // Stores into the field inherited from AbsMtopListener; it may be null, which both
        // handlers check before delivering.
        mLazadaCallback = callback;
    }

    @Override
    public void onResponseError(final String errorCode, final String errorMessage, JSONObject extraData) {
        if (mLazadaCallback != null) {
            kk.a_2.u(new Runnable() {
                @Override
                public void run() {
                    mLazadaCallback.onResponseFailure(errorCode, errorMessage);
                }
            });
        }
    }

    @Override
    public void onResponseSuccess(String method, String version, JSONObject responseJson) {
        // Starts empty and is still delivered empty when the response or its "result" array is
        // missing, so callers get success with no ads rather than a failure.
        final List<AdEntity> entityList = new ArrayList<>();
        if (responseJson != null) {
            JSONArray arr = responseJson.optJSONArray("result");
            if (arr != null) {
                int size = arr.length();
                for (int i = 0; i < size; i++) {
                    JSONObject json = arr.optJSONObject(i);
                    AdEntity entity = new AdEntity();
                    // optString gives an empty string, not null, for an absent key; localPath is
                    // never set here.
                    entity.id = json.optString("id");
                    entity.action = json.optString("action");
                    entity.description = json.optString("description");
                    entity.startDate = json.optString("startDate");
                    entity.endDate = json.optString("endDate");
                    entity.duration = json.optString("duration");
                    entity.srcUrl = json.optString("srcUrl");
                    entity.type = json.optString("type");
                    entityList.add(entity);
                }
            }
        }
        if (mLazadaCallback != null) {
            kk.a_2.u(new Runnable() {
                @Override
                public void run() {
                    mLazadaCallback.onResponseSuccess(entityList);
                }
            });
        }
    }
}
