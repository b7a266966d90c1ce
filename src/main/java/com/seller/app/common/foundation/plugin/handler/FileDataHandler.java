/*
 * Answers a bridge page with the Base64 content of a local file. The path from biz is URL-decoded
 * and then read by FileUtils.encodeToBase64; a missing path and an unreadable file both fail with
 * the same message.
 */
package com.seller.app.common.foundation.plugin.handler;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.seller.app.common.foundation.plugin.utils.FileUtils;
import com.taobao.qianniu.qap.bridge.CallbackContext;

/**
 * The "getFileData" event: answers with the content of the local file {"path"} in Base64.
 */
public class FileDataHandler {
    public Activity activity;

    public FileDataHandler(Activity activity) {
        this.activity = activity;
    }

    public void getFileData(JSONObject biz, CallbackContext callbackContext) {
        String path = biz == null ? null : biz.getString("path");
        // Uri.decode turns escapes such as %20 into a space before the file is opened.
        String data = TextUtils.isEmpty(path) ? null : FileUtils.encodeToBase64(Uri.decode(path));
        if (TextUtils.isEmpty(data)) {
            HandlerResults.fail(callbackContext, "file parse error");
            return;
        }
        HandlerResults.success(callbackContext, HandlerResults.of("data", data));
    }
}
