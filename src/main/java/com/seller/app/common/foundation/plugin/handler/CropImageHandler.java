package com.seller.app.common.foundation.plugin.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.bridge.CallbackContext;

/**
 * The "cropImage" event: opens the app's crop screen for the image {"path"} and answers with the
 * cropped image the screen returns.
 */
public class CropImageHandler {
    public static final String CROP_ACTIVITY = "com.global.seller.center.foundation.plugin.ui.activity.cropimage.CropImageActivity";
    public Activity activity;
    public CallbackContext callbackContext;

    public CropImageHandler(Activity activity) {
        this.activity = activity;
    }

    public void crop(JSONObject biz, CallbackContext callbackContext, int requestCode) {
        this.callbackContext = callbackContext;
        String path = biz == null ? null : biz.getString("path");
        if (TextUtils.isEmpty(path)) {
            HandlerResults.fail(callbackContext, "path is empty");
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, CROP_ACTIVITY);
        for (String key : biz.keySet()) {
            intent.putExtra(key, biz.getString(key));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackContext == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            HandlerResults.fail(callbackContext, "canceled");
            return;
        }
        JSONObject result = new JSONObject();
        for (String key : data.getExtras().keySet()) {
            result.put(key, data.getExtras().get(key));
        }
        HandlerResults.success(callbackContext, result);
    }
}
