package com.seller.app.common.foundation.plugin.handler.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.seller.app.common.foundation.plugin.handler.HandlerResults;
import com.taobao.qianniu.qap.bridge.CallbackContext;

/**
 * The "previewFile" event: opens the file or link {"url"} ({"mimeType"} optional) in a viewer.
 */
public class FilePreviewHandler {
    public Activity activity;

    public FilePreviewHandler(Activity activity) {
        this.activity = activity;
    }

    public void preview(JSONObject biz, CallbackContext callbackContext) {
        String url = biz == null ? null : biz.getString("url");
        if (TextUtils.isEmpty(url)) {
            HandlerResults.fail(callbackContext, "url is empty");
            return;
        }
        Context context = activity != null ? activity : AppContextHolder.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mimeType = biz.getString("mimeType");
        if (TextUtils.isEmpty(mimeType)) {
            intent.setData(Uri.parse(url));
        } else {
            intent.setDataAndType(Uri.parse(url), mimeType);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            HandlerResults.success(callbackContext, null);
        } catch (Exception e) {
            HandlerResults.fail(callbackContext, "no viewer: " + e.getMessage());
        }
    }
}
