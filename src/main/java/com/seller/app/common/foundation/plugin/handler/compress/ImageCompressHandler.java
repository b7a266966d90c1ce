/*
 * Re-encodes a local image as JPEG in the app's cache directory, optionally scaling it down, and
 * answers with the new file's absolute path. All of the work, decoding the whole image into a
 * bitmap and writing it out, runs on the calling thread.
 */
package com.seller.app.common.foundation.plugin.handler.compress;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.seller.app.common.foundation.plugin.handler.HandlerResults;
import com.taobao.qianniu.qap.bridge.CallbackContext;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The "compressImage" event: writes the image {"path"} again as JPEG at {"quality"} (80 by
 * default), scaled down to at most {"maxWidth"} pixels wide, and answers with the new file's path.
 */
public class ImageCompressHandler {
    public Activity activity;

    public ImageCompressHandler(Activity activity) {
        this.activity = activity;
    }

    public void compress(JSONObject biz, CallbackContext callbackContext) {
        String path = biz == null ? null : biz.getString("path");
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            HandlerResults.fail(callbackContext, "file not found");
            return;
        }
        // Quality is read only when the key is present, so an explicit 0 is kept. A missing
        // maxWidth reads as 0, which skips scaling.
        int quality = biz.containsKey("quality") ? biz.getIntValue("quality") : 80;
        int maxWidth = biz.getIntValue("maxWidth");
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            HandlerResults.fail(callbackContext, "not an image");
            return;
        }
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            // The height keeps the aspect ratio using integer division: a 1000x750 image at
            // maxWidth 400 gives 750*400/1000 = 300. Math.max keeps the height at least one pixel.
            int height = bitmap.getHeight() * maxWidth / bitmap.getWidth();
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, Math.max(1, height), true);
        }
        // The file name carries the current time in milliseconds.
        File out = new File(AppContextHolder.getContext().getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } catch (Exception e) {
            HandlerResults.fail(callbackContext, e.getMessage());
            return;
        }
        HandlerResults.success(callbackContext, HandlerResults.of("path", out.getAbsolutePath()));
    }
}
