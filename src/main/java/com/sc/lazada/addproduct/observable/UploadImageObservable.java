/*
 * Uploads a local image file and turns it into a migrated image URL, as a single-value RxJava
 * source. subscribe first checks the network and the file, then uploads through OssUploader, which
 * returns its result list directly. It then passes the resulting URL to the
 * mtop.lazada.lsms.images.migrate call. The first URL in the response's model array is emitted,
 * and the stream completes. Every failing step ends the stream with a RuntimeException whose
 * message names that step.
 */
package com.sc.lazada.addproduct.observable;

import android.text.TextUtils;

import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.NetworkUtils;
import com.global.seller.center.middleware.net.OssUploadResult;
import com.global.seller.center.middleware.net.OssUploader;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.global.seller.center.middleware.core.app.AppContextHolder;

public class UploadImageObservable implements ObservableOnSubscribe<String> {
    public String filePath;

    public UploadImageObservable(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Each early return after onError stops the later steps from running once the stream has
     * terminated.
     */
    @Override
    public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
        if (!NetworkUtils.isNetworkAvailable(
            AppContextHolder.getContext())) {//判断下是否有网络
            emitter.onError(new RuntimeException("network error"));
            return;
        }
        if (!isValidFile(filePath)) {
            emitter.onError(new RuntimeException("file not exist"));
            return;
        }
        String ossUrl;
        try {
            ossUrl = uploadToOss(filePath);
        } catch (Exception e) {
            emitter.onError(new RuntimeException("oss exception:" + e.getMessage()));
            return;
        }
        // uploadToOss returns null when no usable URL came back, and that case lands here.
        if (TextUtils.isEmpty(ossUrl)) {
            emitter.onError(new RuntimeException("url invalid"));
            return;
        }
        NetUtil.requestMtop("mtop.lazada.lsms.images.migrate",
            buildMigrateParams(ossUrl), false, new AbsMtopListener() {
                // Success needs a non-empty model array whose first entry is a non-empty string.
                // Only that first entry is emitted, and any further entries are ignored.
                @Override
                public void onResponseSuccess(String migrateApi, String retType, JSONObject responseData) {
                    if (responseData != null) {
                        JSONArray jsonArray = responseData.optJSONArray("model");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            String imageUrl = jsonArray.optString(0);
                            if (!TextUtils.isEmpty(imageUrl)) {
                                emitter.onNext(imageUrl);
                                emitter.onComplete();
                                return;
                            }
                        }
                    }
                    //当url为空的时候
                    emitter.onError(new RuntimeException("migrate fail"));

                }

                // The retType of the failed call is appended to the error message.
                @Override
                public void onResponseError(String migrateApi, String retType, JSONObject responseData) {
                    emitter.onError(new RuntimeException("migrate error:" + retType));
                }
            });
    }

    /**
     * The migrate request carries only the one OSS URL, under the urls key.
     */
    public final Map<String, String> buildMigrateParams(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("urls", url);
        return params;
    }

    /**
     * Takes the url of the first upload result. Returns null for a null or empty result list, a
     * null first result or an empty url.
     */
    public final String uploadToOss(String path) {
        List<OssUploadResult> ossResList = OssUploader.upload(path, "lsa-product-add-", true);
        if (ossResList != null && !ossResList.isEmpty()) {
            OssUploadResult ossRes = ossResList.get(0);
            if (ossRes != null && !TextUtils.isEmpty(ossRes.url)) {
                return ossRes.url;
            }
        }
        return null;
    }

    /**
     * True only for a non-empty path naming an existing regular file of at least one byte, so
     * directories and zero-length files are rejected.
     */
    public static boolean isValidFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return file.exists() && file.isFile() && file.length() > 0;
        }
        return false;
    }
}
