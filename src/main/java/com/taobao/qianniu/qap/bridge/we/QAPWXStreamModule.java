/*
 * Extends the Weex stream module so HTTP requests get a default timeout, and adds an image upload.
 * fetch and sendHttp set timeout to 60 * 1000 = 60000 only when the caller gave none, then
 * delegate to the base module. uploadImage runs off the UI thread and waits for FS2FileUploadAsync
 * to return the server reply. It sends progress to one callback and a final result with an ok flag
 * to the other.
 */
package com.taobao.qianniu.qap.bridge.we;

import android.util.Log;

import common.qap.runtime.base.util.FileUtils;
import qap.sdk.plugin.core.log.ErrorLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.app.weex.upload.image.FS2FileUploadAsync;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.http.WXStreamModule;

import java.util.HashMap;
import java.util.Map;

public class QAPWXStreamModule extends WXStreamModule {

    @JSMethod(uiThread = false)
    @Override
    public void fetch(JSONObject options, JSCallback callback, JSCallback progressCallback) {
        // Null options throw here; the error is logged and the null is still passed to
        // super.fetch.
        try {
            if (!options.containsKey("timeout")) {
                options.put("timeout", 60 * 1000);
            }
        } catch (Exception e) {
            ErrorLog.error(e.getMessage() + "", e);
        }
        super.fetch(options, callback, progressCallback);
    }

    @JSMethod(uiThread = false)
    public void sendHttp(String param, String callbackId) {
        // No try/catch here: a param that fails to parse, or parses to null, throws out of this
        // method.
        JSONObject paramObj = JSON.parseObject(param);
        if (!paramObj.containsKey("timeout")) {
            paramObj.put("timeout", 60 * 1000);
        }
        super.sendHttp(paramObj, callbackId);
    }

    @JSMethod(uiThread = false)
    public void uploadImage(String options, final JSCallback sucCallback, final JSCallback progressCallback) {

        try {
            Log.d("QAPWXStreamModule", "开始上传：" + options);
            JSONObject optionsObject = JSON.parseObject(options);
            String filePath = FileUtils.getRealPath(optionsObject.getString("file"));
            String serverUrl = optionsObject.getString("serverUrl");
            // One map is reused for every progress event and holds only the latest percentage.
            final Map<String, Object> progressRet = new HashMap<>();
            FS2FileUploadAsync fileUploadAsync = new FS2FileUploadAsync(serverUrl, new FS2FileUploadAsync.UploadListener() {
                @Override
                public void onProgress(float percentage) {
                    if (progressCallback == null) {
                        return;
                    }
                    Log.d("QAPWXStreamModule", "percentage:" + percentage);
                    progressRet.put("progress", percentage);
                    progressCallback.invoke(progressRet);
                }
            });
            // Blocks until uploadFile returns the reply string, which is then parsed as JSON into
            // the response entry.
            String ret = fileUploadAsync.uploadFile(filePath);
            Map<String, Object> finalRet = new HashMap<>();
            finalRet.put("ok", true);
            finalRet.put("response", JSON.parse(ret));
            sucCallback.invoke(finalRet);
        } catch (Exception e) {
            // Bad options, an upload error or an unparseable reply all end here and report
            // {ok:false} on the same callback that reports success.
            ErrorLog.error(e.getMessage() + "", e);
            if (sucCallback != null) {
                Map<String, Object> failRet = new HashMap<>();
                failRet.put("ok", false);
                sucCallback.invoke(failRet);
            }
        }
    }
}
