/*
 * Static helpers for adding a product: reading an image's pixel size without decoding it, starting
 * the camera so it writes a JPEG into a temp file, building a locale tag or Locale from
 * LocaleHelper's country and language, and fetching an announcement to show in a SliceDialog. The
 * methods share no state and can be called in any order. openCameraForResult returns the target
 * file path at once, before the permission prompt is answered, so the caller must keep that path
 * to read the photo when the activity result for its request code arrives.
 */
package com.sc.lazada.addproduct;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.session.api.ISessionService;
import com.sc.lazada.R;

import com.framework.service.core.manager.ServiceLocator;
import lib.core.base.kit.ui.permission.PermissionRequest;
import com.global.seller.center.globalui.toast.ToastUtil;
import lib.core.base.kit.common.util.tools.FileUtil;
import lib.core.base.kit.common.util.tools.SdCardUtil;
import com.sellerapp.core.shared.middleware.config.locale.LocaleHelper;
import lib.product.base.ui.SliceDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddProductUtil {

    /**
     * With inJustDecodeBounds set, decodeFile allocates no bitmap and only fills the options'
     * outWidth, outHeight and outMimeType, so the caller reads the size from the returned options
     * rather than from a bitmap.
     */
    public static BitmapFactory.Options getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Returns null, after a toast, when external storage is not mounted or the device lacks a
     * camera feature; otherwise returns the temp file's absolute path, or an empty string if no
     * file could be created. context must be an Activity, because the capture is started through a
     * cast to Activity.
     */
    public static String openCameraForResult(final Context context, final int requestCode) {
        if (!SdCardUtil.isSdCardMounted()) {
            ToastUtil.showToast(context, R.string.no_sdcard_forbid_op);
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        final boolean cameraExists = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        if (!cameraExists) {
            ToastUtil.showToast(context, R.string.no_carmera_forbid_op);
            return null;
        }
        // The camera app writes the photo into this file, created with a ".jpg" suffix in the
        // app's external cache directory.
        final File vedioFile = FileUtil.createTempFile(context.getExternalCacheDir().getAbsolutePath(), ".jpg");
        String outPutPath = "";
        if (vedioFile != null) {
            outPutPath = vedioFile.getAbsolutePath();
        }
        final String outPath = outPutPath;
        // Both storage-write and camera permissions are requested together; the capture intent is
        // sent only from onGranted, and onDenied shows a toast.
        PermissionRequest.request(context, new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA }).setRationale("You need permission to access album")
                .onGranted(() -> {
                    Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Uri outPutUri = FileProvider.getUriForFile(
                                context, context.getPackageName() + ".fileprovider", vedioFile);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
                    } else {
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(vedioFile));
                    }
                    cameraIntent.putExtra("mime_type", "image/jpeg");
                    cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

                    ((Activity)context).startActivityForResult(
                            cameraIntent,
                            requestCode);
                }).onDenied(() -> {
                    ToastUtil.showMessage(context, context.getString(R.string.lazada_addproduct_permission_denied));
                }).start();
        return outPath;
    }

    /**
     * Joins LocaleHelper's language tag, for the current country and that country's default
     * language, with the upper-cased language code. For example, a tag "x" and a code "y" give
     * "x_Y".
     */
    public static String getLocaleTag() {
        String country = LocaleHelper.getCountry();
        String lang = LocaleHelper.getDefaultLanguage(country);
        String langTag = LocaleHelper.getLanguageTag(country, lang);
        return langTag + "_" + LocaleHelper.getLanguageCode().toUpperCase();
    }

    /**
     * Falls back to Locale.ENGLISH when either the country or its default language is empty.
     * Otherwise the whole language tag goes to the one-argument Locale constructor, which treats
     * it as the language part.
     */
    public static Locale getLocale() {
        String country = LocaleHelper.getCountry();
        if (TextUtils.isEmpty(country)) {
            return Locale.ENGLISH;
        }
        String lang = LocaleHelper.getDefaultLanguage(country);
        if (TextUtils.isEmpty(lang)) {
            return Locale.ENGLISH;
        }

        return new Locale(LocaleHelper.getLanguageTag(country, lang));
    }

    /**
     * Sends the sliceinit mtop request with type "1" and the current seller id. Only a successful
     * reply leads to UI; the error callback does nothing, so failures are silent.
     */
    public static void showSliceDialog(Context context) {
        final String type = "1";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", type);
        paramsMap.put("sellerId", ServiceLocator.getInstance().getService(ISessionService.class).getSellerId());

        String url = "mtop.global.merchant.onboard.registration.app.sliceinit";
        NetUtil.requestMtop(url, paramsMap, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String s, String httpCode, JSONObject mtopData) {
                JSONArray data = mtopData.optJSONArray("data");
                // Only the first element of the data array is used; a missing or empty array shows
                // nothing.
                if (data != null && data.length() > 0) {
                    JSONObject announce = data.optJSONObject(0);
                    boolean showClose = announce.optBoolean("showClose");
                    String title = announce.optString("title");
                    String content = announce.optString("desc");
                    String url = announce.optString("url");
                    // The dialog is shown only when title, desc and url are all non-empty;
                    // showClose defaults to false when absent.
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(url)) {
                        SliceDialog dialog = new SliceDialog(context, title, content, url, showClose);
                        dialog.show();
                    }
                }
            }

            @Override
            public void onResponseError(String api, String httpCode, JSONObject mtopData) {
            }
        });
    }
}
