/*
 * Uploads a page's local files one at a time to the image upload API and answers once with all the
 * results. upload checks the list and starts uploadNext at index 0. Each successful request
 * appends the server's data and calls uploadNext for the next index from its callback, so requests
 * never overlap and results keep the list's order. The first unreadable file or failed request
 * answers a failure and ends the chain.
 */
package com.seller.app.common.foundation.plugin.handler;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.middleware.net.NetUtil;
import com.seller.app.common.foundation.plugin.utils.FileUtils;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The "uploadFilesToAliyunOSS" event: uploads the local files {"files": [path...]} one after the
 * other through the image upload API and answers with the server's data for each ({"files"}).
 */
public class FileUploadHandler {
    public static final String API = "mtop.lazada.lsms.image.upload";
    public Activity activity;

    public FileUploadHandler(Activity activity) {
        this.activity = activity;
    }

    public void upload(JSONObject biz, CallbackContext callbackContext) {
        JSONArray files = biz == null ? null : biz.getJSONArray("files");
        if (files == null || files.isEmpty()) {
            HandlerResults.fail(callbackContext, "no files");
            return;
        }
        uploadNext(files, 0, new JSONArray(), callbackContext);
    }

    private void uploadNext(final JSONArray files, final int index, final JSONArray uploaded, final CallbackContext callbackContext) {
        // Past the last index every file has a result, so the collected array is sent; with two
        // files, for example, this happens at index 2.
        if (index >= files.size()) {
            HandlerResults.success(callbackContext, HandlerResults.of("files", uploaded));
            return;
        }
        // An unreadable file ends the chain, and files uploaded before it are not reported.
        String base64 = FileUtils.encodeToBase64(Uri.decode(files.getString(index)));
        if (TextUtils.isEmpty(base64)) {
            HandlerResults.fail(callbackContext, "file parse error: " + files.getString(index));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("base64", base64);
        NetUtil.request(API, params, new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                uploaded.add(JSON.parseObject(mtopResponse.getDataJsonObject().toString()));
                // The chain continues from this success callback, after this file's data has been
                // added.
                uploadNext(files, index + 1, uploaded, callbackContext);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Without a response the message is fixed; otherwise the gateway's own message is
                // passed on.
                HandlerResults.fail(callbackContext, mtopResponse == null ? "upload failed" : mtopResponse.getRetMsg());
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // System errors are answered the same way as business errors.
                onError(i, mtopResponse, o);
            }
        });
    }
}
