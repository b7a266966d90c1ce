/*
 * Answers the callback given at construction with the uri of a recorded video once the recording
 * screen returns.
 */
package com.seller.app.common.foundation.plugin.handler;

import android.app.Activity;
import android.content.Intent;

import com.taobao.qianniu.qap.bridge.CallbackContext;

/**
 * Answers a video recording started for a plugin page with the recorded video's uri.
 */
public class VideoRecordHandler {
    public CallbackContext callbackContext;

    public VideoRecordHandler(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Success needs RESULT_OK and a data uri; anything else, including a missing intent,
        // answers canceled.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            HandlerResults.success(callbackContext, HandlerResults.of("url", data.getData().toString()));
        } else {
            HandlerResults.fail(callbackContext, "canceled");
        }
    }
}
