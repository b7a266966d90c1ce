/*
 * Opens the crop screen for a bridge page and answers the page's callback with the screen's
 * result. crop stores the callback in a field and starts CropImageActivity for a result with the
 * caller's request code. The activity's owner must then pass that result to onActivityResult,
 * which answers the stored callback.
 */
package com.seller.app.common.foundation.plugin.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.foundation.plugin.module.CropImageParams;
import com.global.seller.center.foundation.plugin.ui.activity.cropimage.CropImageActivity;
import com.taobao.qianniu.qap.bridge.CallbackContext;

/**
 * The "cropImage" event: opens the app's crop screen with the page's crop parameters (the fields of
 * CropImageParams: type, data, clipWidth...) and answers with the screen's response.
 */
public class CropImageHandler {
    /**
     * Extra key under which the parsed CropImageParams are put on the crop screen's intent.
     */
    public static final String PARAMS_KEY = "com.taobao.qianniu.biz.protocol.ProtocolManager.ser";
    public Activity activity;
    public CallbackContext callbackContext;

    public CropImageHandler(Activity activity) {
        this.activity = activity;
    }

    public void crop(JSONObject biz, CallbackContext callbackContext, int requestCode) {
        this.callbackContext = callbackContext;
        // A null biz, or a biz whose data field is empty, fails at once without starting the
        // screen.
        CropImageParams params = biz == null ? null : JSON.toJavaObject(biz, CropImageParams.class);
        if (params == null || TextUtils.isEmpty(params.data)) {
            HandlerResults.fail(callbackContext, "data is empty");
            return;
        }
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra(PARAMS_KEY, params);
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If crop was never called there is no callback to answer, so the result is dropped.
        if (callbackContext == null) {
            return;
        }
        String response = data == null ? null : data.getStringExtra("RESPONSE");
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(response)) {
            // A cancel or an empty response fails. With no response at all the message is
            // "canceled"; with an empty string the message is that empty string.
            HandlerResults.fail(callbackContext, response == null ? "canceled" : response);
            return;
        }
        HandlerResults.success(callbackContext, JSON.parseObject(response));
    }
}
