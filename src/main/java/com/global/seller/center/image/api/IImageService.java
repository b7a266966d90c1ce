/*
 * Declares the image operations callers use: activity-based preview and capture, synchronous
 * compression returning a CompressResult, and printing that reports through IImageCallBack.
 */
package com.global.seller.center.image.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.seller.app.core.image.compress.CompressResult;

/**
 * The image module: preview, camera/scan capture, compression and document printing.
 */
public interface IImageService {
    void preview(Activity activity, int requestCode, String url, boolean canUnselect, boolean canSave, boolean canShare);

    void capture(Activity activity);

    CompressResult compress(JSONObject params);

    void print(Activity activity, JSONObject data, IImageCallBack callback);
}
