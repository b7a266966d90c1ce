/*
 * Requests the home popup endpoint with no parameters and reports the outcome to a listener on the
 * UI thread. On success, the "model" object inside the response data is parsed into a PopUpData
 * with fastjson. A missing data object, a missing model or a null parse result falls through to
 * failed(), and an error response also calls failed(). With a null listener the response is still
 * parsed, but nothing is notified.
 */
package com.global.seller.center.home.utils;

import common.kit.android.app.home.popup.PopUpData;
import common.kit.android.app.middleware.core.thread.ThreadUtils;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 首页数据接口
 */
public class NetUtils {
    public static final String POPUP_API = "mtop.lazada.global.merchant.seller.app.home.page.popup";

    public interface PopUpListener {
        void success(PopUpData entity);
        void failed();
    }

    public static void fetchPopUp(final PopUpListener listener) {
        NetUtil.request(POPUP_API, (Map) null, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String retType, String retMsg, JSONObject dataJsonObject) {
                // Tracks whether success() was posted, so that each response posts at most one
                // callback: success(), or else failed().
                boolean success = false;
                // optJSONObject gives null when "model" is absent or is not an object, and that
                // leads to the failed() path below.
                JSONObject modelJsonObject = (dataJsonObject == null) ? null : dataJsonObject.optJSONObject("model");
                PopUpData popUpEntity = (modelJsonObject == null) ? null
                        : JSON.parseObject(modelJsonObject.toString(), PopUpData.class);
                if (popUpEntity != null && listener != null) {
                    success = true;
                    // Callbacks are posted to the UI thread so listeners can touch views directly,
                    // whichever thread delivers the network response.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.success(popUpEntity);
                        }
                    });
                }
                
                if (!success && listener != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.failed();
                        }
                    });
                }
            }

            @Override
            public void onResponseError(String retType, String retMsg, JSONObject dataJsonObject) {
                // A null listener is skipped here too, so an error with no listener is dropped
                // silently.
                if (listener != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.failed();
                        }
                    });
                }
            }
        });
    }
}
