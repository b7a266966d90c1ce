/*
 * Lets the user crop an image described by a CropImageParams extra and returns the outcome to the
 * caller through setResult. onCreate prepares the shared ImageLoader, wires the save and cancel
 * views and reads the params, closing when needClip is false. On the first window focus change the
 * image is loaded from base64 data, a local path or a remote URL, and each arriving bitmap
 * configures the crop view from the params before being shown. Saving checks optional minimum
 * sizes, writes the crop to a cache file and returns its path as JSON; cancel or a failed load
 * returns fail JSON instead.
 */
package com.global.seller.center.foundation.plugin.ui.activity.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import shared.seller.base.lib.foundation.plugin.R;
import shared.seller.base.lib.foundation.plugin.utils.ScreenUtils;
import shared.seller.base.lib.middleware.core.utils.Base64Utils;
import com.global.seller.center.middleware.log.DebugLog;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.core.util.StringChecker;
import com.global.seller.center.middleware.log.DebugLogger;
import com.global.seller.center.globalui.toast.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.foundation.plugin.module.CropImageParams;
import com.global.seller.center.middleware.core.utils.FileTools;
import com.global.seller.center.middleware.log.LZDLogBase;
import com.global.seller.center.middleware.threadmanager.extra.LocalExecutor;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

public class CropImageActivity extends AbsBaseActivity implements View.OnClickListener {
    public FixedCropImageView cropImageView;
    public CropImageParams params = null;
    public boolean cropEnabled = true;
    public DisplayImageOptions displayOptions = null;
    public static final String RES_KEY = "res";
    public static final String DATA_KEY = "data";
    /**
     * Values of params.type that loadImage2 matches; any other value loads nothing.
     */
    public static final String DATA_URL_TYPE = "dataurl";
    public static final String FILE_URL_TYPE = "fileurl";
    public static final String REMOTE_URL_TYPE = "remoteurl";
    public static final String JPG_EXT = "jpg";

    public static final String PNG_EXT = "png";
    public static final String FILE_URL_PREFIX = "file://";

    public static final String TAG = "CropImageActivity";

    /**
     * Set after the first load so later focus changes, which can happen many times, don't reload
     * the image.
     */
    public boolean paramsLoaded = false;
    public static final String MIN_WIDTH_EXTRA = "minWidth";
    public static final String MIN_HEIGHT_EXTRA = "minHeight";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_crop_image);
        // ImageLoader is a process-wide singleton that may already be initialised; this
        // configuration applies only on first use, loading newest requests first (LIFO) and naming
        // disk cache files by MD5.
        if (!ImageLoader.getInstance().isInited()) {
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(AppContextHolder.getContext())
                .taskExecutor(LocalExecutor.getExecutor())
                .taskExecutorForCachedImages(LocalExecutor.getExecutor())
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
            ImageLoader.getInstance().init(config);
        }

        bindClickListener(R.id.btn_save_image);
        bindClickListener(R.id.img_save_image);
        bindClickListener(R.id.btn_cancle);
        bindClickListener(R.id.img_cancle);
        cropImageView = (FixedCropImageView) findViewById(R.id.CropImageView);
        // Options for this screen only: no memory or disk caching, EXIF orientation applied, and a
        // placeholder drawable while loading.
        displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .considerExifParams(true)
            .cacheOnDisk(false)
            .showImageOnLoading(R.drawable.jdy_widget_default_pic)
            .showImageForEmptyUri(R.drawable.jdy_widget_default_pic) // 为空URI配置图片
            .build();
        // The same key is used again in setSuccessResponse to hand the params back to the caller.
        params = (CropImageParams) getIntent().getSerializableExtra("com.taobao.qianniu.biz.protocol.ProtocolManager.ser");
        if (!params.needClip) {
            finish();
        }
    }

    /**
     * Layouts may omit any of the four views; a missing id is skipped rather than failing.
     */
    private void bindClickListener(int btnId) {
        View btnSaveImage = findViewById(btnId);
        if (btnSaveImage != null) {
            btnSaveImage.setOnClickListener(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        if (!paramsLoaded) {
            loadImage2(params);
            paramsLoaded = true;
        }
    }

    public void cancle(View v) {
        this.setFailResponse(errorJson(-2, ""));
        this.finish();
    }

    /**
     * Minimum sizes come from optional int extras defaulting to 0, and the check runs only when
     * both are positive. Example: minWidth 800, minHeight 600 and a 700x600 crop fail on width, so
     * a toast compares 800*600 with 700*600 and the activity stays open for another try.
     */
    public void cropImage(View v) {
        Bitmap bitmap = null;
        try {
            bitmap = cropImageView.getCropImage();
            int minWidth = this.getIntent().getIntExtra(MIN_WIDTH_EXTRA, 0);
            int minHeight = this.getIntent().getIntExtra(MIN_HEIGHT_EXTRA, 0);

            if (null != bitmap && minWidth > 0 && minHeight > 0) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                if (width < minWidth || height < minHeight) {
                    ToastUtils.showToast(
                        AppContextHolder.getContext(),
                        AppContextHolder.getContext().getString(R.string.crop_image_min_size, minWidth + "*" + minHeight, width + "*" + height));
                    return;
                }
            }
        } catch (Exception e) {
            // If getCropImage throws, bitmap stays null and the method returns below without
            // setting a result or finishing.
            DebugLogger.logModuleError(LZDLogBase.Module.QAP, e.getMessage(), e.getMessage());
        }

        if (bitmap == null) {
            return;
        }
        saveCroppedBitmap(bitmap);
    }

    private void saveCroppedBitmap(Bitmap bitmap) {

        if (null != bitmap) {
            try {
                // createTempFile adds its own random part between the millisecond prefix and the
                // suffix, so two saves in the same millisecond still get distinct files in the app
                // cache directory.
                File cacheDir = getCacheDir();
                String fileName = String.valueOf(System.currentTimeMillis());
                File tempFile = File.createTempFile(fileName, '.' + JPG_EXT, cacheDir);
                String imagePath = tempFile.getAbsolutePath();
                File saveImage = FileTools.saveBitmap(imagePath, bitmap, params.format, params.quality);

                JSONObject jsonMsg = new JSONObject();
                JSONObject jsonData = new JSONObject();
                // When saveBitmap yields no file the data key is left out, but a success response
                // is still sent.
                if (saveImage != null) {
                    jsonData.put(DATA_KEY, saveImage.getAbsolutePath());
                }

                // res holds jsonData serialized to a string, so the caller receives nested JSON
                // text, e.g.
                // {"res":"{\"data\":\"/cache/x.jpg\"}","Crop_Image_needfilldata":"true"} inside
                // the success wrapper.
                jsonMsg.put(RES_KEY, jsonData.toString());
                jsonMsg.put("Crop_Image_needfilldata", "true");
                setSuccessResponse(jsonMsg.toString());
            } catch (IOException e) {
                DebugLogger.logError(TAG, "finishAcitivity exception:" + e.getMessage());
                this.setFailResponse(errorJson(-1, e.getMessage()));
            }
        } else {
            this.setFailResponse(errorJson(-1, ""));
        }
        // Reached after success and after both failure branches, so every save attempt closes the
        // activity.
        this.finish();
    }

    /**
     * Builds an object with msg and code using org.json; on a JSONException it returns an empty
     * string, which setFailResponse turns into {}.
     */
    private String errorJson(int code, String msg) {
        org.json.JSONObject response = new org.json.JSONObject();
        try {
            response.put("msg", msg);
            response.put("code", code);
        } catch (JSONException e) {
            return "";
        }
        return response.toString();
    }

    public class BitmapHolder {
        public Bitmap bitmap = null;

        public BitmapHolder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    private void loadImage2(CropImageParams params) {
        if (null == params) {
            return;
        }
        if (params.type.equals(DATA_URL_TYPE)) {
            String data = params.data;
            if (null != data) {
                // Base64 text is decoded to raw bytes and then to a bitmap; an OutOfMemoryError is
                // logged and nothing is shown, and a null decode result is ignored by showBitmap.
                byte[] array = Base64Utils.decode(data.getBytes());
                try {

                    Bitmap bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
                    this.showBitmap(bitmap);

                } catch (OutOfMemoryError e) {
                    DebugLogger.logError("upload-", e.getMessage());
                }
            }
        } else if (params.type.equals(FILE_URL_TYPE)) {
            ImageLoader.getInstance().loadImage((FILE_URL_PREFIX + params.data), displayOptions, new ImageLoadListener());

        } else if (params.type.equals(REMOTE_URL_TYPE)) {
            ImageLoader.getInstance().loadImage(params.data, displayOptions, new ImageLoadListener());
        }

    }

    /**
     * Runs before each bitmap is shown. Example: with point.x 1080, point.y 1920, clipWidth -1 and
     * clipHeight 500, the initial crop is (int)(1080*0.8) = 864 wide and 500 high.
     */
    private void initCropView() {
        cropImageView.setMaxSize(params.maxWidth, params.maxHeight);
        Point point = ScreenUtils.getScreenSize(CropImageActivity.this);
        cropImageView.setNeedInitCrop(params.needInitCrop);
        // Negative clip sizes fall back to 80% of the screen size
        cropImageView.setInitSize(
            params.clipWidth < 0 ? (int) (point.x * 0.8) : params.clipWidth,
            params.clipHeight < 0 ? (int) (point.y * 0.8) : params.clipHeight);

        // There is no default branch, so any other value leaves the view's fixed type as it was.
        switch (params.mFixedRatio) {
            case fixedRatio:
                cropImageView.setFixedType(CropImageViewParams.FixedTYPE.FIXEDRATIO);
                break;
            case nonfixed:
                cropImageView.setFixedType(CropImageViewParams.FixedTYPE.NONE);
                break;
            case fixedSize:
                cropImageView.setFixedType(CropImageViewParams.FixedTYPE.FIXEDSIZE);
                break;
        }
    }

    /**
     * Matches by substring, so "jpg" or "image/jpg" give JPEG, "png" gives PNG, and anything else,
     * including "jpeg", falls back to JPEG.
     */
    private Bitmap.CompressFormat toCompressFormat(String format) {
        if (format.contains(JPG_EXT)) {
            return Bitmap.CompressFormat.JPEG;
        } else if (format.contains(PNG_EXT)) {
            return Bitmap.CompressFormat.PNG;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * Inner class tied to this activity; results go through the static applyBitmap and
     * finishWithFailure helpers.
     */
    public class ImageLoadListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            applyBitmap(CropImageActivity.this, loadedImage);

            if (loadedImage != null) {
                DebugLog.debug(TAG, "{width:" + loadedImage.getWidth() + ", height:" + loadedImage.getHeight() + "}");
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason reason) {
            DebugLogger.logError(TAG, "type:" + reason.getType().toString() + reason.toString());
            // A failed load closes the screen with code -1 and the failure type as msg.
            finishWithFailure(CropImageActivity.this, reason.getType().toString());
        }
    }

    /**
     * A null bitmap leaves the view as it is and skips crop setup.
     */
    private void showBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            return;
        }
        initCropView();
        cropImageView.setImageBitmap(bitmap);
    }

    public void showHolderBitmap(final BitmapHolder holder) {
        showBitmap(holder.bitmap);
    }

    private void failAndFinish(String msg) {
        this.setFailResponse(errorJson(-1, msg));
        this.finish();
    }

    /**
     * data is inserted raw into the format string, so it must already be valid JSON; the params go
     * back beside it under the key the intent carried.
     */
    public void setSuccessResponse(String data) {
        Intent intent = new Intent();
        String reponseResult = String.format("{\"success\":%s}", data);
        intent.putExtra("com.taobao.qianniu.biz.protocol.ProtocolManager.ser", params);
        intent.putExtra("RESPONSE", reponseResult);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Null or empty messages become {}; a cancel, for example, yields a fail value holding msg ""
     * and code -2 with RESULT_CANCELED.
     */
    public void setFailResponse(String errorMsg) {
        Intent intent = new Intent();
        String reponseResult = String.format("{\"fail\":%s}", StringChecker.isEmpty(errorMsg) ? "{}" : errorMsg);
        intent.putExtra("RESPONSE", reponseResult);
        setResult(Activity.RESULT_CANCELED, intent);
    }

    public static void finishWithFailure(CropImageActivity cropImageActivity, String errorMsg) {
        cropImageActivity.failAndFinish(errorMsg);
    }

    public static void applyBitmap(CropImageActivity cropImageActivity, Bitmap bitmap) {
        cropImageActivity.showBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Save and cancel each have a button and an image view bound in onCreate; either save view
        // starts cropping and either cancel view returns code -2.
        if (viewId == R.id.btn_save_image
            || viewId == R.id.img_save_image) {
            cropImage(v);
        } else if (viewId == R.id.btn_cancle
            || viewId == R.id.img_cancle) {
            cancle(v);
        }
    }

    /**
     * Match the codes passed to errorJson: -2 for a user cancel, -1 for errors.
     */
    public static final int CODE_CANCEL = -2;
    public static final int CODE_ERROR = -1;

}
