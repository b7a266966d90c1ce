/*
 * Embeds a native camera preview in a mini-program page and answers bridge messages to take
 * photos, stream preview frames to renderers and scan barcodes and QR codes. getView builds the
 * CameraView, and applyParams gives it a full starting state from the render params. Later renders
 * and param changes go through updateParams, which applies only changed, recognised values.
 * onCreate must run before frame or scan messages arrive, because it starts the HandlerThread that
 * the scanner and the frame-listener polling post to. Photos are processed on an IO executor and
 * saved to the media store, and the result or an error goes back through the bridge callback.
 */
package com.alibaba.triver.embed.camera;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.camera.base.AspectRatio;
import com.alibaba.triver.embed.camera.base.CameraViewImpl;
import com.alibaba.triver.embed.camera.egl.GlFrameRenderer;
import com.alibaba.triver.embed.camera.egl.PreviewTextureRenderer;
import com.alibaba.triver.embed.camera.view.CameraView;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;
import com.taobao.alivfssdk.cache.IAVFSCache;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import preview.FrameSize;
import media.UriUtils;
import cache.CacheEntry;
import cache.CacheStore;

public class EmbedUniversalCameraView extends BaseEmbedView {
    private static final String TAG = "EmbedUniversalCameraView";

    /**
     * Group and name of the cache entry that holds the remote cameraDecodeMode config. The config
     * listener writes it and startFrameListener reads it back.
     */
    public static final String KEY_CAMERA_CONFIG_CACHE_GROUP = "camera-config-EmbedUniversalCameraView";
    public static final String KEY_CAMERA_CONFIG_CACHE_NAME = "cameraDecodeMode";

    /**
     * Permissions checked by requestPermissions; any that are not yet granted are requested
     * together through the activity.
     */
    public static String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Static listener shared by every instance and registered against triver_common_config. On
     * each update it re-reads cameraDecodeMode on the idle executor, defaulting to "0", and stores
     * it in the config cache. A new value therefore affects only frame listeners started
     * afterwards.
     */
    public static IConfigProxy.ConfigListener CONFIG_LISTENER = new IConfigProxy.ConfigListener() {
        @Override
        public void onConfigUpdate(Map<String, String> arg0) {
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IDLE).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        IAVFSCache cache = getCameraConfigCache();
                        if (cache != null) {
                            String cameraDecodeModeConfig = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName(
                                    "triver_common_config",
                                    "cameraDecodeMode",
                                    String.valueOf(0));
                            cache.setObjectForKey(KEY_CAMERA_CONFIG_CACHE_NAME, cameraDecodeModeConfig);
                        }
                    } catch (Exception e) {
                        RVLogger.e(TAG, "onConfigUpdate exception:", e);
                    }
                }
            });

        }
    };

    /**
     * Returns null when the cache store has no entry for the config group; startFrameListener then
     * keeps its current decodeMode.
     */
    public static @Nullable IAVFSCache getCameraConfigCache()
    {
        CacheEntry cacheEntry = CacheStore.getInstance().getCacheEntry(EmbedUniversalCameraView.KEY_CAMERA_CONFIG_CACHE_GROUP);
        if (cacheEntry == null) {
            return null;
        }

        return cacheEntry.getCache();
    }

    public String mode;
    public String frameSize;
    public String devicePosition;
    public String flash;
    /**
     * Device orientation, snapped by the orientation listener to 0, 90, 180 or 270.
     */
    public int orientation;
    public OrientationEventListener orientationListener;
    public int viewWidth;
    public int viewHeight;
    public String viewId;
    public GlFrameRenderer glFrameRenderer;
    public PreviewTextureRenderer previewTextureRenderer;
    /**
     * Decode mode handed to GlFrameRenderer. It is only ever 0, 1 or 2, and is reloaded from the
     * cached config each time startFrameListener runs and the cache exists.
     */
    public int decodeMode = 0;

    public boolean listening = false;                  // is universal-camera listening to frame
    public CameraView cameraView;                      // camera view
    /**
     * Stays null until startFrameListener picks a size from frameSize. onWebViewResume reapplies
     * it to the camera only while listening.
     */
    public FrameSize previewSize;                      // default size is medium
    public boolean scanCodeEnabled = false;            // default scanCode is disabled
    /**
     * Set in onPreviewFrame and cleared by the decode task on the camera thread; volatile so that
     * each side sees the other's write.
     */
    public volatile boolean decoding;                  // if YUV decoding image

    /**
     * Target preview sizes for the small, medium and large frameSize values. They are passed to
     * updatePreviewSizeUsingCurrentParams, which returns the camera size actually used, or null.
     */
    public static final FrameSize smallSize = new FrameSize(640, 360);
    public static final FrameSize mediumSize = new FrameSize(960, 540);
    public static final FrameSize largeSize = new FrameSize(1280, 720);

    /**
     * Created in onCreate and quit in onDestroy. cameraHandler posts the delayed scan decodes and
     * the 250 ms start retries to this thread.
     */
    public HandlerThread cameraThread;
    public Handler cameraHandler;

    public final void setupOrientationListener(Context context) {
        orientationListener = new OrientationEventListener(
                context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int arg0) {
                // Unknown readings are ignored, so the last known orientation is kept.
                if(arg0 == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }
                // Adding 45 and truncating to a multiple of 90 rounds to the nearest quarter turn.
                // For example, 130 gives 175/90 = 1, so 90, and 350 gives 395/90 = 4, so 360,
                // which the modulo turns into 0.
                int o = (((arg0 + 45) / 90) * 90);
                orientation = o % 360;
            }
        };
        // Without a usable sensor the listener stays disabled and orientation remains 0.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /**
     * Chooses the preview size from frameSize (anything other than small or large means medium),
     * opens the camera if needed, applies the size, loads the decode mode and attaches one frame
     * renderer. It is reached through startFrameListenerWhenReady once the camera is open and its
     * params are initialised. A renderer is created only when none exists, so repeated starts
     * reuse the first renderer and its callback until stopFrameListener releases it.
     */
    public final void startFrameListener(final JSONObject data, final BridgeCallback callback) {
        // get preview size
        if (frameSize.equals("small")) {
            RVLogger.d(TAG, "small");
            previewSize = smallSize;
        } else if (frameSize.equals("large")) {
            RVLogger.d(TAG, "large");
            previewSize = largeSize;
        } else {
            RVLogger.d(TAG, "medium");
            previewSize = mediumSize;
        }

        // open camera
        if (!cameraView.isCameraOpened()) {
            cameraView.start();
        }

        // update camera preview size
        Camera.Size size = cameraView.updatePreviewSizeUsingCurrentParams(previewSize);
        // A null size means no camera size matched. No renderer is attached, and listening stays
        // true.
        if (size == null) {
            RVLogger.e(TAG, "Can't find a suitable size");
            return;
        }

        // camera decode mode
        IAVFSCache cameraConfigCache = getCameraConfigCache();
        if (cameraConfigCache != null) {
            String mode = cameraConfigCache.objectForKey(KEY_CAMERA_CONFIG_CACHE_NAME, String.class);
            if (!TextUtils.isEmpty(mode)) {
                // Worked cases: a cached "2" gives mode 2, "7" falls to the default 0, and an
                // empty string also gives 0. When the cache itself is missing, decodeMode keeps
                // its previous value.
                switch (Integer.valueOf(mode)) {
                    case 1:
                        decodeMode = 1;
                        break;
                    case 2:
                        decodeMode = 2;
                        break;
                    default:
                        decodeMode = 0;
                }
            } else {
                decodeMode = 0;
            }
        }

        // if create frame listener encode
        RVLogger.d(TAG, "frameListenerStart in " + decodeMode + " mode");
        String realPageURI = null;
        if (getOuterPage() != null) {
            realPageURI = getOuterPage().getPageURI();
        }
        // On the V2 path, PreviewTextureRenderer needs neither the camera size nor the decode
        // mode. Otherwise GlFrameRenderer gets the chosen size, the decode mode and the bridge
        // callback, and it is built only while the app context is still present.
        if (isNewFrameCallbackEnabled()) {
            if (previewTextureRenderer == null) {
                previewTextureRenderer = new PreviewTextureRenderer(this, realPageURI, getViewId(), isFourByThreeEnabled(), isSlowModeEnabled());
                cameraView.setOnPreviewTextureCallback(previewTextureRenderer);
            }
        } else {
            // create frame listen encode
            if (glFrameRenderer == null && mOuterApp.getAppContext() != null) {
                glFrameRenderer = new GlFrameRenderer(this, realPageURI,
                        getViewId(), viewId, callback, mOuterApp.getAppContext().getContext(),
                        size.width, size.height, decodeMode, isFourByThreeEnabled());
                cameraView.setOnFrameCallback(glFrameRenderer);
            }
        }
    }

    /**
     * Detaches the frame callback, restores the camera's preview size and releases whichever
     * renderer exists. Setting listening to false also ends any pending
     * startFrameListenerWhenReady retry on its next run.
     */
    public final void stopFrameListener() {
        cameraView.setOnFrameCallback(null);
        cameraView.restorePreviewSize();
        if (glFrameRenderer != null) {
            glFrameRenderer.release();
            glFrameRenderer = null;
        }
        if (previewTextureRenderer != null) {
            previewTextureRenderer.release();
            previewTextureRenderer = null;
        }
        listening = false;
    }

    public FrameSize getPreviewSize() {
        return previewSize;
    }

    /**
     * Builds a rectangle covering the whole frame, so the decoder scans the entire image. For
     * example, a 960x540 frame gives left 0, top 0, right 960, bottom 540.
     */
    public Rect getImageRect(YuvImage yuvimage) {
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = yuvimage.getWidth();
        rect.bottom = yuvimage.getHeight();
        RVLogger.d(TAG, "rect is " + rect.left + ", " + rect.right + ", " + rect.top + ", " + rect.bottom);
        return rect;
    }

    public FrameSize getFrameSize() {
        return previewSize;
    }

    @Override
    public View getView(int width, int height, String s, String s1, Map<String, String> params) {
        // Zero sizes become 1, so the aspect ratio built from these values in applyParams never
        // gets a zero dimension.
        viewWidth = (width == 0) ? 1 : width;
        viewHeight = (height == 0) ? 1 : height;
        viewId = params.get("id");

        Context context = mOuterApp.getAppContext().getContext();

        // The CameraView must exist before applyParams runs, because applyParams returns early
        // when it is null.
        cameraView = new CameraView(context);

        this.applyParams(params);

        FrameLayout frameLayout = new FrameLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        frameLayout.setLayoutParams(layoutParams);

        frameLayout.addView(cameraView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        return frameLayout;
    }

    /**
     * Sets the first full state. Missing keys fall back to normal mode, medium frames, the back
     * camera and auto flash, and every value is applied whatever the camera had before.
     * Unrecognised position or flash strings fall through to back and auto. This must run before
     * updateParams, which compares against the string fields set here.
     */
    public final void applyParams(Map<String, String> params) {
        if (cameraView == null) {
            return;
        }

        // mode: normal, scanCode
        mode = (params != null && params.containsKey("mode")) ? params.get("mode") : "normal";
        // frameSize: small, medium, large
        frameSize = (params != null && params.containsKey("frameSize")) ? params.get("frameSize") : "medium";
        // devicePosition: front, back
        devicePosition = (params != null && params.containsKey("devicePosition")) ? params.get("devicePosition") : "back";
        // flash: auto, on, off
        flash = (params != null && params.containsKey("flash")) ? params.get("flash") : "auto";

        // set deviceposition
        if (devicePosition.equalsIgnoreCase("front")) {
            cameraView.setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            cameraView.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        // set flash: 0 off, 1 on, 3 auto
        if (flash.equalsIgnoreCase("off")) {
            cameraView.setFlash(0);
        } else if (flash.equalsIgnoreCase("on")) {
            cameraView.setFlash(1);
        } else {
            cameraView.setFlash(3);
        }
        // set scan qrcode status
        if (mode.equalsIgnoreCase("scanCode")) {
            scanCodeEnabled = true;
            // always set preview frame callback for scan code
            cameraView.setOnFrameCallback(new PreviewFrameScanner());
        } else if (scanCodeEnabled){
            scanCodeEnabled = false;
            cameraView.setOnFrameCallback(null);
        }

        // set camera ratio
        AspectRatio ratio = AspectRatio.of(viewHeight, viewWidth);
        cameraView.setAspectRatio(ratio);
    }

    /**
     * Is 4:3 format enabled.
     * defaults to false if not explicitly enabled.
     */
    public final boolean isFourByThreeEnabled() {
        try {
            if (mOuterApp != null && mOuterApp.getStartParams() != null) {
                Object object = mOuterApp.getStartParams().get("enableCameraFrame4by3");
                if (object == null) {
                    return false;
                }
                // Only a string value counts: a Boolean true in the start params returns false.
                // parseBoolean accepts "true" in any case and treats anything else as false.
                if (!(object instanceof String)) {
                    return false;
                }
                return Boolean.parseBoolean((String) object);
            }
        } catch (Throwable throwable) {
            RVLogger.e(TAG, "unexpected error", throwable);
        }
        return false;
    }

    /**
     * Is slow frame mode enabled.
     * defaults to false if not explicitly enabled.
     */
    public final boolean isSlowModeEnabled() {
        try {
            if (mOuterApp != null && mOuterApp.getStartParams() != null) {
                Object object = mOuterApp.getStartParams().get("enableCameraFrameSlowMode");
                if (object == null) {
                    return false;
                }
                // Same rules as the 4:3 flag: only the string "true", in any case, enables slow
                // mode.
                if (!(object instanceof String)) {
                    return false;
                }
                return Boolean.parseBoolean((String) object);
            }
        } catch (Throwable throwable) {
            RVLogger.e(TAG, "unexpected error", throwable);
        }
        return false;
    }

    /**
     * Frame callback V2 needs the enableCameraFrameV2 start param to parse as true, and the
     * camera_use_new_frame_callback config (default "true" when unset) to equal "true". Any
     * exception yields false, which selects the GL renderer path.
     */
    public final boolean isNewFrameCallbackEnabled() {
        try {
            if (mOuterApp != null && mOuterApp.getStartParams() != null) {
                Object object = mOuterApp.getStartParams().get("enableCameraFrameV2");
                if (object == null) {
                    return false;
                }
                if (!(object instanceof String)) {
                    return false;
                }
                boolean enabled = Boolean.parseBoolean((String) object) &&
                        "true".equals(RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName(
                                "triver_common_config",
                                "camera_use_new_frame_callback",
                                "true"));
                return enabled;
            }
        } catch (Throwable throwable) {
            RVLogger.e(TAG, "unexpected error", throwable);
        }
        return false;
    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    @Override
    public void onParamChanged(String[] keys, String[] values) {
        try {
            super.onParamChanged(keys, values);
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < keys.length; i++) {
                params.put(keys[i], values[i]);
            }
            updateParams(params);
        } catch (Exception e) {
            RVLogger.e(TAG, "onParamChanged exception:", e);
        }
    }

    /**
     * Maps quality "normal" to 80 and "low" to 60; any other value, or none, keeps 100.
     * isNeedBase64 is false when the key is absent. The callback is answered later by
     * PictureCallbackImpl, not by onReceivedMessage.
     */
    public final void takePhoto(JSONObject data, BridgeCallback callback) {
        String strQuality = data.getString("quality");
        int quality = 100;
        if ("normal".equalsIgnoreCase(strQuality)) {
            quality = 80;
        } else if ("low".equalsIgnoreCase(strQuality)) {
            quality = 60;
        }

        boolean isNeedBase64 = false;
        if (data.containsKey("isNeedBase64")) {
            isNeedBase64 = data.getBoolean("isNeedBase64");
        }
        cameraView.takePicture(new PictureCallbackImpl(cameraView.getContext(), quality, isNeedBase64, callback));
    }

    public final void requestPermissions(Activity activity) {
        try {
            List<String> unPermission = new ArrayList<String>();
            for (String permission : REQUIRED_PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    unPermission.add(permission);
                }
            }

            if (unPermission.size() == 0) {
                // 所有权限都已授予，直接打开相机
                if (cameraView != null) {
                    cameraView.start();
                }
            } else {
                // 请求权限方法
                String[] permissions = unPermission.toArray(new String[unPermission.size()]);//将List转为数组

                // Calls the activity's requestPermissions(String[], int) by reflection. getMethod
                // finds only public methods, so an activity without one throws and the failure is
                // only logged. LocalPermissionReceiver checks for the same request code, 275.
                Method method = activity.getClass().getMethod("requestPermissions", String[].class, int.class);
                method.invoke(activity, permissions, 275);

                // 注册权限结果广播接收器，授权成功后打开相机
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
                LocalPermissionReceiver localPermissionReceiver = new LocalPermissionReceiver(activity);

                // A new receiver is registered on every call that finds missing permissions, and
                // each one unregisters itself after its first broadcast.
                IntentFilter intentFilter = new IntentFilter("actionRequestPermissionsResult");
                localBroadcastManager.registerReceiver(localPermissionReceiver, intentFilter);
            }

        } catch (Exception e) {
            RVLogger.e(TAG, "requestPermission exception:", e);
        }
    }

    @Override
    public void onReceivedMessage(String action, final JSONObject data, final BridgeCallback callback) {
        RVLogger.d(TAG, action);
        if (cameraView == null) {
            RVLogger.e(TAG, "onReceivedMessage error, view is null");
            return;
        }
        if (action == null) {
            RVLogger.e(TAG, "onReceivedMessage error, action is null");
            return;
        }
        switch (action) {
            case "takePhoto":
                takePhoto(data, callback);
                return;

            case "frameListenerStart":
                // Must be set before polling, because startFrameListenerWhenReady returns
                // immediately when it is false.
                listening = true; // set should listen to preview frame
                startFrameListenerWhenReady(data, callback);
                break;

            case "frameListenerStop":
                stopFrameListener();
                break;

            default:
                break;
        }

        JSONObject res = new JSONObject();
        res.put("success", "true");
        callback.sendJSONResponse(res);
    }

    /**
     * If universal-camera is already listening to frame, wait until camera is opened and params are applied
     */
    public void startFrameListenerWhenReady(final JSONObject data, final BridgeCallback callback) {
        if (!listening) {
            return;
        }
        // Retries on the camera thread every 250 ms until the camera is open and its params are
        // initialised. A frameListenerStop in between sets listening to false and ends the chain.
        // When the camera is not ready at the first call, startFrameListener later runs on the
        // camera thread rather than the caller's.
        if (cameraView.isCameraOpened() && cameraView.isCameraParamInit()) {
            startFrameListener(data, callback);
        } else {
            cameraHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startFrameListenerWhenReady(data, callback);
                }
            }, 250L);
        }
    }

    @Override
    public void onReceivedRender(JSONObject jo, BridgeCallback callback) {
        if (jo != null) {
            Map<String, String> params = new HashMap<>();
            Set<String> keys = jo.keySet();
            for (String key : keys) {
                params.put(key, jo.getString(key));
            }
            updateParams(params);
        }

        if (!cameraView.isCameraOpened()) {
            requestPermissions(mOuterPage.getPageContext().getActivity());
        }

    }

    @Override
    public void onWebViewPause() {
        // The camera is stopped only if open; onWebViewResume starts it again.
        if (cameraView != null && cameraView.isCameraOpened()) {
            cameraView.stop();
        }
    }

    @Override
    public void onWebViewResume() {
        try {
            if (cameraView != null && !cameraView.isCameraOpened()) {
                cameraView.start();
                // The preview size is reapplied only while a frame listener is active, since its
                // renderer was built for that size. forceLayout then marks the view for a new
                // layout pass.
                if (listening) {
                    cameraView.updatePreviewSizeUsingCurrentParams(previewSize);
                }
                cameraView.forceLayout();
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "onWebViewResume exception:", e);
        }
    }

    public final void registerConfigListener() {
        RVProxy.get(IConfigProxy.class).registerListener("triver_common_config", CONFIG_LISTENER);
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // do nothing here
    }

    @Override
    public void onCreate(Map<String, String> params) {
        // The order matters for later calls: cameraHandler exists only after this method, so scan
        // frames and frame-listener polling must not arrive earlier.
        super.onCreate(params);

        setupOrientationListener(mOuterApp.getAppContext().getContext());

        registerConfigListener();

        // init camera thread
        cameraThread = new HandlerThread("universal-camera-thread");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (orientationListener != null) {
            orientationListener.disable();
        }

        // stop camera thread
        if (cameraThread != null) {
            try {
                // Pending scan decodes and start retries are removed before the looper quits, so
                // none of them run after destroy.
                cameraHandler.removeCallbacksAndMessages(null);
                cameraThread.quitSafely();
            } catch (Exception e) {
                RVLogger.e(TAG, "onDestroy exception:", e);
            }
        }

        try {
            if (cameraView != null) {
                // The camera is stopped first; stopFrameListener then detaches callbacks and
                // releases any renderer.
                cameraView.stop();
                stopFrameListener();
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "onDestroy exception:", e);
        }
    }

    @Override
    public void onDetachedToWebView() {
        // Detaching only stops the camera. Renderers stay until frameListenerStop or onDestroy.
        if (cameraView != null) {
            cameraView.stop();
        }
    }

    @Override
    public void onAttachedToWebView() {
    }

    /**
     * Applies only keys that are present, non-empty and different from the current string. mode
     * accepts only normal or scanCode, and frameSize only small, medium or large. Position and
     * flash record any new value but change the camera only for recognised ones. A new frameSize
     * is just stored and takes effect at the next startFrameListener. This relies on applyParams
     * having set the string fields first.
     */
    public final void updateParams(Map<String, String> params) {
        if (cameraView == null) {
            return;
        }

        // mode: normal, scanCode
        String mode = (params != null && params.containsKey("mode")) ? params.get("mode") : "";
        // frameSize: small, medium, large
        String frameSize = (params != null && params.containsKey("frameSize")) ? params.get("frameSize") : "";
        // devicePosition: front, back
        String devicePosition = (params != null && params.containsKey("devicePosition")) ? params.get("devicePosition") : "";
        // flash: auto, on, off
        String flash = (params != null && params.containsKey("flash")) ? params.get("flash") : "";

        // set mode
        if (!TextUtils.isEmpty(mode)
                && !this.mode.equals(mode)
                && (mode.equalsIgnoreCase("normal")
                || mode.equalsIgnoreCase("scanCode"))) {
            this.mode = mode;
            if (mode.equals("scanCode")) {
                scanCodeEnabled = true;
                cameraView.setOnFrameCallback(new PreviewFrameScanner());
            } else if (scanCodeEnabled) {
                scanCodeEnabled = false;
                cameraView.setOnFrameCallback(null);
            }
        }
        // set preview frame size
        if (!TextUtils.isEmpty(frameSize)
                && !this.frameSize.equals(frameSize)
                && (frameSize.equalsIgnoreCase("small")
                || frameSize.equalsIgnoreCase("medium")
                || frameSize.equalsIgnoreCase("large"))
        ) {
            this.frameSize = frameSize;
        }
        if (!TextUtils.isEmpty(devicePosition)
                && !this.devicePosition.equals(devicePosition)) {
            // set camera device position
            if (devicePosition.equalsIgnoreCase("back")
                    && cameraView.getFacing() != Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraView.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
            } else if (devicePosition.equalsIgnoreCase("front")
                    && cameraView.getFacing() != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraView.setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }

            this.devicePosition = devicePosition;
        }
        if (!TextUtils.isEmpty(flash)
                && !this.flash.equals(flash)) {
            // set camera flash: 3 auto, 1 on, 0 off
            if (flash.equalsIgnoreCase("auto")
                    && cameraView.getFlash() != 3) {
                cameraView.setFlash(3);
            } else if (flash.equalsIgnoreCase("on")
                    && cameraView.getFlash() != 1) {
                cameraView.setFlash(1);
            } else if (flash.equalsIgnoreCase("off")
                    && cameraView.getFlash() != 0) {
                cameraView.setFlash(0);
            }

            this.flash = flash;
        }
    }

    /**
     * Preview frame scanner which scans CodeBar and QRCode
     */
    public class PreviewFrameScanner implements CameraViewImpl.PreviewCallback {
        @Override
        public void onPreviewFrame(final byte[] data, final int format, final int width, final int height, int rotation, int encodeFPS, boolean isCameraOpened) {
            if (data == null) {
                return;
            }

            try {
                // Throttles to one pending decode. When idle, it schedules a decode of this frame
                // 750 ms later on the camera thread and marks decoding, so frames arriving before
                // that job finishes are dropped. The job looks for product codes, QR codes and all
                // barcodes over the whole frame, then clears decoding whether or not anything was
                // found.
                if (!decoding) {
                    // prevent to decode too frequently
                    cameraHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            YuvImage yuvimage = new YuvImage(
                                    data,
                                    format,
                                    width,
                                    height,
                                    null);
                            // decode bar code and qr code (not only qrcode)
                            DecodeResult[] results = MaAnalyzeAPI.decode(yuvimage, getImageRect(yuvimage), new DecodeType[]{DecodeType.PRODUCT, DecodeType.QRCODE, DecodeType.ALLBARCODE});
                            RVLogger.d(TAG, "Scan code run");
                            // Only the first result is reported, as a scancode event with its type
                            // as a string, the decoded text and the charset.
                            if (results != null && results.length > 0 && results[0] != null) {
                                RVLogger.d(TAG, "Scan code result : " + results[0].strCode);
                                JSONObject data = new JSONObject();
                                data.put("type", String.valueOf(results[0].type));
                                data.put("result", results[0].strCode);
                                data.put("charSet", results[0].encodeCharset);
                                sendEvent("scancode", data, null);
                            }

                            decoding = false;
                        }
                    }, 750L);

                    decoding = true;
                }
            } catch (Exception e) {
                RVLogger.e(TAG, "onPreviewFrame exception:", e);
            }
        }
    }

    /**
     * Take picture callback implemention
     */
    public class PictureCallbackImpl implements CameraViewImpl.TakePictureCallback {
        /**
         * JPEG quality chosen in takePhoto: 60, 80 or 100.
         */
        public int quality;
        public boolean isNeedBase64;
        public Context context;
        public BridgeCallback callback;

        public PictureCallbackImpl(Context context, int quality, boolean isNeedBase64, BridgeCallback callback) {
            this.quality = quality;
            this.isNeedBase64 = isNeedBase64;
            this.context = context;
            this.callback = callback;
        }

        public String getFileName() {
            // The stamp is year-month-day_hour-minute-second, formatted in the US locale. Two
            // photos taken in the same second get the same name.
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
            return "Universal-CAMERA" + timeStamp + ".jpg";
        }

        /**
         * Finds the EXIF orientation of a JPEG and returns it in degrees (0, 90, 180 or 270). Any
         * structure it cannot follow yields 0. onPictureTaken uses the result to rotate the saved
         * bitmap.
         */
        public int getExifRotation(byte[] data) {
            if (data == null) {
                return 0;
            }
            int offset = 0;
            int length = 0;
            // walk the JPEG segments looking for the APP1 (Exif) segment
            while (offset + 3 < data.length && (data[offset++] & 0xFF) == 0xFF) {
                int marker = data[offset] & 0xFF;
                // fill bytes
                if (marker == 0xFF) {
                    continue;
                }
                offset++;
                // markers without payload
                if (marker == 0xD8 || marker == 0x01) {
                    continue;
                }
                // end of image or start of scan
                if (marker == 0xD9 || marker == 0xDA) {
                    break;
                }
                // The segment length is two big-endian bytes that count themselves, so offset +
                // length lands on the next marker. A length below 2, or one that runs past the
                // data, returns 0.
                length = readBytesValue(data, offset, 2, false);
                if (length < 2 || offset + length > data.length) {
                    return 0;
                }
                // APP1 qualifies only when its identifier matches the Exif value and two zero
                // bytes follow. Skipping 8 bytes (2 length, 4 identifier, 2 zero) leaves offset on
                // the TIFF header and length as the bytes left in the segment.
                if (marker == 0xE1 && length >= 8 &&
                        readBytesValue(data, offset + 2, 4, false) == 0x45786966 &&
                        readBytesValue(data, offset + 6, 2, false) == 0) {
                    offset += 8;
                    length -= 8;
                    break;
                }
                offset += length;
                length = 0;
            }
            if (length <= 8) {
                return 0;
            }
            int header = readBytesValue(data, offset, 4, false);
            // Only the two TIFF byte-order headers are accepted. The first means little-endian,
            // and every later read uses that order.
            if (header != 0x49492A00 && header != 0x4D4D002A) {
                return 0;
            }
            boolean littleEndian = (header == 0x49492A00);
            // count is the IFD0 offset plus 2, so stepping by it lands on the first entry, past
            // the two-byte entry count. For example, an offset of 8 gives 10, and the entry count
            // is read back at offset - 2.
            int count = readBytesValue(data, offset + 4, 4, littleEndian) + 2;
            if (count < 10 || count > length) {
                return 0;
            }
            offset += count;
            length -= count;
            int tag_count = readBytesValue(data, offset - 2, 2, littleEndian);
            // Each entry is 12 bytes, with the tag at 0 and the value field at 8. The loop stops
            // when the entries or the segment bytes run out.
            while (tag_count -- > 0 && length >= 12) {
                int tag = readBytesValue(data, offset, 2, littleEndian);
                // orientation tag
                if (tag == 0x0112) {
                    int value = readBytesValue(data, offset + 8, 2, littleEndian);
                    // Codes 3, 6 and 8 map to 180, 90 and 270 degrees. Any other code breaks out
                    // of the loop and returns 0.
                    switch (value) {
                        case 3:
                            return 180;
                        case 6:
                            return 90;
                        case 8:
                            return 270;
                    }
                    break;
                }
                offset += 12;
                length -= 12;
            }
            return  0;
        }

        /**
         * read value of (length) bytes from specific position
         */
        public final int readBytesValue(byte[] src, int start, int length, boolean littleEndian) {
            // Big-endian reads forward from start; little-endian reads backward from the last
            // byte. Both build the value most significant byte first, so bytes 12 34 give 0x1234
            // big-endian and 0x3412 little-endian. Callers read at most 4 bytes, which fit the
            // int.
            int offset = littleEndian ? (start + length - 1) : start;
            int  step = littleEndian ?  -1 : 1;
            int value = 0;
            while (length-- > 0) {
                value = (value << 8) | (src[offset] & 0xFF);
                offset += step;
            }
            return  value;
        }

        /**
         * Error object with error and errorMessage keys, sent as the callback response by
         * onPictureError.
         */
        public final JSONObject buildErrorObject(int error, String errMsg) {
            JSONObject data = new JSONObject();
            data.put("error", error);
            data.put("errorMessage", errMsg);
            return data;
        }

        /**
         * on picture taken failed
         */
        @Override
        public void onPictureError(int error, String errMsg) {
            JSONObject data = buildErrorObject(error, errMsg);
            if (callback != null) {
                callback.sendJSONResponse(data);
            }
        }

        /**
         * taken picture finished
         */
        @Override
        public void onPictureTaken(final byte[] data) {
            // Runs on the IO executor so that decoding, compression and media-store insertion stay
            // off the calling thread. Any Throwable is caught and reported through onPictureError
            // with code -1.
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IO).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // save
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                        // Orientation is read from the original JPEG bytes, because the decoded
                        // Bitmap carries no EXIF data.
                        int exifRotation = getExifRotation(data);

                        // get camera info, of the camera with the view's facing
                        Camera.CameraInfo info = new Camera.CameraInfo();
                        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
                            Camera.getCameraInfo(id, info);
                            if (info.facing == cameraView.getFacing()) {
                                break;
                            }
                        }
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Recompresses at the requested quality, then decodes the result, so the
                        // saved image reflects that quality.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                        bitmap.recycle();
                        bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.toByteArray().length);
                        stream.flush();
                        stream.close();

                        RVLogger.d(TAG, "save photo finish");


                        Matrix m = new Matrix();
                        m.reset();

                        // adjust the bitmap and output the base64 before image converted to file
                        if (cameraView.getFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            m.setRotate(exifRotation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                            m.postScale(1, 1);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
                        } else if (cameraView.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            m.setRotate(exifRotation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                            m.postScale(-1, 1);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
                        }

                        // returned as base64 string
                        String base64 = null;
                        if (isNeedBase64) {
                            // Encodes the original captured bytes, not the rotated and
                            // recompressed bitmap.
                            base64 = Base64.encodeToString(data, Base64.DEFAULT);
                        }
                        final String finalBase64 = base64;

                        // insert bitmap and send broadcast to refresh media center
                        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
                                context.getContentResolver(),
                                bitmap,
                                getFileName(),
                                ""));
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(uri);
                        context.sendBroadcast(intent);

                        // prepare data
                        JSONObject data = new JSONObject();
                        String realPath = UriUtils.getPathFromUri(context, uri);
                        // A URI that cannot be mapped to a file path gets a response with only an
                        // empty tempImagePath and no success flag.
                        if (realPath == null) {
                            if (callback != null) {
                                data.put("tempImagePath", "");
                                callback.sendJSONResponse(data);
                            }
                            return;
                        }
                        // Width, height and size come from the processed bitmap. getByteCount is
                        // its in-memory pixel size, not the file size.
                        String apFilePath = FileUtils.filePathToApUrl(realPath, "image");
                        data.put("success", Boolean.TRUE);
                        data.put("picWidth", bitmap.getWidth());
                        data.put("picHeight", bitmap.getHeight());
                        data.put("size", bitmap.getByteCount());
                        data.put("tempImagePath", apFilePath);
                        data.put("imageBase64", !TextUtils.isEmpty(finalBase64) ? finalBase64 : "");

                        if (callback != null) {
                            callback.sendJSONResponse(data);
                        }

                        // Recycled only after the response, because its dimensions and byte count
                        // were read above.
                        bitmap.recycle();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "onPictureTaken e:", e);
                        onPictureError(-1, "save photo failed");
                    }
                }
            });

        }
    }

    @Override
    public String getType() {
        return "camera";
    }

    /**
     * Handles the local broadcast carrying the permission result. It starts the camera when every
     * requested permission was granted and sends an error event when the camera permission is
     * denied or no results arrive, then unregisters itself after that one broadcast.
     */
    public class LocalPermissionReceiver extends BroadcastReceiver {
        public final Context context;

        public LocalPermissionReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The request code defaults to 0 when absent, and such a broadcast is ignored
                // apart from unregistering.
                int requestCode = intent.getIntExtra("requestCode", 0);
                int[] state = intent.getIntArrayExtra("grantResults");
                if(requestCode == 275) {
                    // The camera's own answer decides the no-camera error (not asked for means
                    // already granted). The camera starts only when every requested permission was
                    // granted, after the loop checked them all; the first denial stops the loop.
                    int camera = Arrays.asList(intent.getStringArrayExtra("permissions")).indexOf(Manifest.permission.CAMERA);
                    if(state.length > 0 && (camera < 0 || state[camera] == PackageManager.PERMISSION_GRANTED)) {
                        for (int s : state) {
                            if(s != PackageManager.PERMISSION_GRANTED) {
                                // 这里提示有一个没有被允许
                                RVLogger.e("LocalPermissionReceiver", "No permission");
                                return;
                            }
                        }
                        // 获取所有的授权都成功的情况
                        if(cameraView != null) {
                            cameraView.start();
                        }
                    } else {// 无相机权限
                        sendNoPermissionError();
                    }
                }
            } catch (Exception e) {
                RVLogger.e("LocalPermissionReceiver", "onReceive e:", e);
            } finally {
                // Unregistering in finally removes the receiver even after a different request
                // code or a failed read.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }


        }

        /**
         * Reports the missing camera permission to the page as an error event with an empty
         * errorCode. No bridge callback is involved, so the page learns of it only through this
         * event.
         */
        public final void sendNoPermissionError(){
            RVLogger.e("LocalPermissionReceiver", "No Camera permission");
            JSONObject data = new JSONObject();
            data.put("errorMessage", "没有相机权限");
            data.put("errorCode", "");
            sendEvent("error", data, null);
        }

    }
}
