/*
 * Implements IImageService with platform intents and bitmap decoding. preview and capture start
 * activities for a result, so answers come back to the calling activity's onActivityResult under
 * the given request code or ScanRequests.SCAN. print starts a viewer and reports through the
 * callback. compress runs synchronously on the calling thread, downsampling by powers of two and
 * writing a JPEG into the temporary directory.
 */
package com.global.seller.center.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.foundation.plugin.module.photopicker.PhotoPreviewActivity;
import com.global.seller.center.image.api.IImageCallBack;
import com.global.seller.center.image.api.IImageService;
import com.seller.app.core.image.compress.CompressResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import scan.ScanRequests;

/**
 * The app's image module: barcode capture through a scanner that answers the SCAN intent,
 * previews in the photo preview screen, documents through the viewer for their address, and JPEG
 * compression into the cache folder.
 */
public class ImageService implements IImageService {
    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";

    @Override
    public void preview(Activity activity, int requestCode, String url, boolean canUnselect, boolean canSave, boolean canShare) {
        activity.startActivityForResult(PhotoPreviewActivity.createIntent(activity, url, canUnselect, false, canSave), requestCode);
    }

    @Override
    public void capture(Activity activity) {
        try {
            // If no installed app handles the scan action, the call does nothing and no result
            // will arrive.
            activity.startActivityForResult(new Intent(ACTION_SCAN), ScanRequests.SCAN);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * params: imagePath, and optionally width/height (largest size) and quality (0-100).
     */
    @Override
    public CompressResult compress(JSONObject params) {
        String path = params.getString("imagePath");
        if (path == null) {
            return null;
        }
        // A missing size limit means no limit, and quality defaults to 80.
        int maxWidth = params.containsKey("width") ? params.getIntValue("width") : Integer.MAX_VALUE;
        int maxHeight = params.containsKey("height") ? params.getIntValue("height") : Integer.MAX_VALUE;
        int quality = params.containsKey("quality") ? params.getIntValue("quality") : 80;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels. Unreadable or
        // non-image files give non-positive sizes and return null.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until both sides fit. A 4000x3000 image with width 1000 and no
        // height tries 1, 2, then 4, decoding about 1000x750.
        while (bounds.outWidth / options.inSampleSize > maxWidth || bounds.outHeight / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The output name comes from the source's file name alone, so a later compression of a
        // same-named file writes over the earlier result.
        File out = new File(System.getProperty("java.io.tmpdir"), "compress_" + new File(path).getName() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } catch (IOException e) {
            return null;
        }
        CompressResult result = new CompressResult();
        result.path = out.getPath();
        return result;
    }

    /**
     * data: the document's address under "data", opened with the viewer that prints it.
     */
    @Override
    public void print(Activity activity, JSONObject data, IImageCallBack callback) {
        String url = data.getString("data");
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            // Success means only that a viewer accepted the intent, and it reports the url.
            callback.success(url);
        } catch (ActivityNotFoundException e) {
            // When no app handles the url, the callback gets code -1 with the exception's message.
            callback.fail(-1, e.getMessage());
        }
    }
}
