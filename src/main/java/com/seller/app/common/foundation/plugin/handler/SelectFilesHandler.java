package com.seller.app.common.foundation.plugin.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.bridge.CallbackContext;

/**
 * The "selectFiles" event: lets the user pick files of a MIME type ({"type"}, any by default;
 * {"multiple"}) and answers with their uris ({"files": [...]}).
 */
public class SelectFilesHandler {
    public Activity activity;
    public CallbackContext callbackContext;

    public SelectFilesHandler(Activity activity, CallbackContext callbackContext) {
        this.activity = activity;
        this.callbackContext = callbackContext;
    }

    public void selectFiles(JSONObject biz, CallbackContext callbackContext, int requestCode) {
        this.callbackContext = callbackContext;
        String type = biz == null ? null : biz.getString("type");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(type) ? "*/*" : type);
        if (biz != null && biz.getBooleanValue("multiple")) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackContext == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            HandlerResults.fail(callbackContext, "canceled");
            return;
        }
        JSONArray files = new JSONArray();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                files.add(data.getClipData().getItemAt(i).getUri().toString());
            }
        } else if (data.getData() != null) {
            Uri uri = data.getData();
            files.add(uri.toString());
        }
        HandlerResults.success(callbackContext, HandlerResults.of("files", files));
    }
}
