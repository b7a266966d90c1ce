/*
 * Starts a file pick for a bridge page and turns the returned intent into a list of uri strings.
 * selectFiles stores the callback, then starts either the app's photo picker or the system's
 * get-content chooser with the caller's request code. The activity's owner must pass the result to
 * onActivityResult, which answers the stored callback.
 */
package com.seller.app.common.foundation.plugin.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.foundation.plugin.module.photopicker.PhotoPicker;
import com.global.seller.center.foundation.plugin.module.photopicker.PhotoPickerActivity;
import com.taobao.qianniu.qap.bridge.CallbackContext;

/**
 * The "selectFiles" event: lets the user pick files of a MIME type ({"type"}, any by default;
 * {"multiple"} up to {"count"}) and answers with their uris ({"files": [...]}). Pictures ("image/...")
 * are picked in the app's photo picker, other files in the system's chooser, both started with the
 * request code the bridge keeps the page's callback under.
 */
public class SelectFilesHandler {
    public Activity activity;
    public CallbackContext callbackContext;

    public SelectFilesHandler(Activity activity, CallbackContext callbackContext) {
        this.activity = activity;
        this.callbackContext = callbackContext;
    }

    public void selectFiles(JSONObject biz, CallbackContext callbackContext, int requestCode) {
        // Replaces the callback given at construction, so the later result answers this call's
        // page.
        this.callbackContext = callbackContext;
        String type = biz == null ? null : biz.getString("type");
        boolean multiple = biz != null && biz.getBooleanValue("multiple");
        if (type != null && type.startsWith("image/")) {
            Intent picker = new Intent(activity, PhotoPickerActivity.class);
            // biz is non-null here whenever multiple is true. Multiple picks use count but never
            // less than one, so a count of 0 or a missing count gives a limit of 1; a single pick
            // always gets 1.
            picker.putExtra("limit", multiple ? Math.max(1, biz.getIntValue("count")) : 1);
            picker.putExtra("pickMode", PhotoPicker.MODE_PICTURE);
            activity.startActivityForResult(picker, requestCode);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // A missing or empty type asks for any file.
        intent.setType(TextUtils.isEmpty(type) ? "*/*" : type);
        if (multiple) {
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
        // The photo picker's list is tried first, then the ClipData of a multiple pick, then a
        // single uri. If none is present, success carries an empty list.
        if (data.getStringArrayListExtra("k_photo_list") != null) {
            files.addAll(data.getStringArrayListExtra("k_photo_list"));
        } else if (data.getClipData() != null) {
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
