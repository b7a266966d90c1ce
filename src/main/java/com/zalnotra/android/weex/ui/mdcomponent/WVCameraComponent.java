/*
 * Shows a live camera preview in a Weex component by hosting a TextureView and driving the legacy
 * android.hardware.Camera API. The camera opens once the texture surface becomes available. It
 * closes when the surface is destroyed or the activity pauses, and reopens on resume while a
 * surface still exists. Opening passes through a runtime permission check before doOpenCamera sets
 * preview size, focus and orientation. Results reach script as "finish" events with a "front" flag
 * of "1" or "0" and, on failure, an "error" string. The "camposition" property either records the
 * wanted facing before the first surface, or later closes the camera and reopens it with the other
 * facing.
 */
package com.zalnotra.android.weex.ui.mdcomponent;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.taobao.windvane.runtimepermission.PermissionProposer;
import android.util.Log;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalnotra.android.weex.utils.CameraHelper;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class WVCameraComponent extends WXComponent<FrameLayout> implements Serializable {

    public static final String TAG = "WVCameraComponent";

    // Camera object.
    private Camera mCamera;

    // Preview Container
    private TextureView mPreview;

    // Camera settings.
    private int mCameraID = -1;
    /**
     * Set while setCameraSwitch closes and reopens the camera, so overlapping calls are dropped;
     * cleared after the reopen returns or when it throws.
     */
    private boolean mCameraSwitching = false;
    /**
     * Becomes true on the first surface availability; until then "camposition" only stores the
     * facing instead of switching a live camera.
     */
    private volatile boolean mCameraInited = false;
    /**
     * True between surface available and surface destroyed; onActivityResume reopens the camera
     * only while this holds.
     */
    private boolean mHasSurface;
    /**
     * Requested facing, front by default; doOpenCamera overwrites it with the facing actually
     * opened, and every "finish" event reports it as the "front" flag.
     */
    private int mCameraPos = Camera.CameraInfo.CAMERA_FACING_FRONT;

    public WVCameraComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Closes the currently running camera.
     */
    private void closeCamera() {
        // With no camera there is nothing to release, so the call does nothing.
        if (!CameraHelper.hasCamera(getContext())) {
            return;
        }
        // Close previously running camera if available.
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                mCamera.release();
                // Clearing the field is what lets the surface callback, resume and permission task
                // see the camera as closed and open it again.
                mCamera = null;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Called to open camera and check for permission is required.
     *
     * @param cameraPos camera facing to open
     */
    private void openCamera(final int cameraPos) {
        // The "front" flag here comes from mCameraPos, the last recorded facing, not from
        // cameraPos.
        if (!CameraHelper.hasCamera(getContext())) {
            HashMap<String, Object> param = new HashMap<String, Object>();
            if (mCameraPos == Camera.CameraInfo.CAMERA_FACING_FRONT)
                param.put("front", "1");
            else
                param.put("front", "0");
            param.put("error", "no camera");
            this.fireEvent("finish", param);
            return;
        }

        // Without the permission a request is started and opening moves into the granted task,
        // which skips opening if a camera is already held by the time it runs.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionProposer.buildPermissionTask(getContext(), new String[]{
                    Manifest.permission.CAMERA
            }).setRationalStr("").setTaskOnPermissionGranted(new Runnable() {
                @Override
                public void run() {
                    if (mCamera == null) {
                        doOpenCamera(cameraPos);
                    }
                }
            }).setTaskOnPermissionDenied(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<String, Object>();
                    if (mCameraPos == Camera.CameraInfo.CAMERA_FACING_FRONT)
                        param.put("front", "1");
                    else
                        param.put("front", "0");
                    param.put("error", "permission error");
                    WVCameraComponent.this.fireEvent("finish", param);
                }
            }).execute();

        } else {
            // Permission already held, so the camera opens synchronously within this call.
            doOpenCamera(cameraPos);
        }
    }

    /**
     * Opens the camera, starts the preview and fires a "finish" event with the result.
     *
     * @param cameraPos camera facing to open
     */
    private void doOpenCamera(final int cameraPos) {
        try {
            // Get cam facing.
            int cameraFacing = cameraPos;
            // Check if device has reverse camera (Front Facing).
            if (getContext().getPackageManager() == null
                    || !getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                // With no front-camera feature, or no package manager, any request falls back to
                // the back camera; asking for front on a back-only device opens the back one.
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            }

            // Get the camera index.
            mCameraID = CameraHelper.getCameraIndex(cameraFacing);

            // Open the camera.
            mCamera = Camera.open(mCameraID);

            // Stored only after Camera.open succeeds, so a failed open reports the previously
            // recorded facing in its event.
            mCameraPos = cameraFacing;
            // Try to get camera parameters.
            final Camera.Parameters cameraParams = mCamera.getParameters();

            // Get all available sizes.
            List<Camera.Size> previewSizes = cameraParams.getSupportedPreviewSizes();
            List<Camera.Size> videoSizes = cameraParams.getSupportedVideoSizes();

            // Pick the preview size best matching the view and the supported sizes.
            Camera.Size preferredPreviewSizeForVideo = CameraHelper.getOptimalVideoSize(
                    getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT,
                    videoSizes, previewSizes, mPreview.getWidth(), mPreview.getHeight());

            // Set focus mode.
            if (cameraParams.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                // Continuous video focus is used only where supported; otherwise the camera's
                // default focus mode stays.
                cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            // Set preview size.
            cameraParams.setPreviewSize(preferredPreviewSizeForVideo.width, preferredPreviewSizeForVideo.height);

            // Set the parameters.
            mCamera.setParameters(cameraParams);

            // Set display orientation.
            mCamera.setDisplayOrientation(CameraHelper.getCameraDisplayOrientation(getContext(), mCameraID));

            // Set preview.
            mCamera.setPreviewTexture(mPreview.getSurfaceTexture());
            // Start preview.
            mCamera.startPreview();
            // A success event carries no "error" key; script tells success from failure by its
            // absence.
            HashMap<String, Object> param = new HashMap<String, Object>();
            if (mCameraPos == Camera.CameraInfo.CAMERA_FACING_FRONT)
                param.put("front", "1");
            else
                param.put("front", "0");
            this.fireEvent("finish", param);

        } catch (final Throwable ex) {
            // Any failure from opening onward, including Camera.open throwing, is reported as
            // "open error".
            HashMap<String, Object> param = new HashMap<String, Object>();
            if (mCameraPos == Camera.CameraInfo.CAMERA_FACING_FRONT)
                param.put("front", "1");
            else
                param.put("front", "0");
            param.put("error", "open error");
            this.fireEvent("finish", param);
            ex.getMessage();
        }
    }

    /**
     * Builds a FrameLayout filling its parent with the TextureView inside; the camera is not
     * opened here but by the surface listener.
     */
    @Override
    public FrameLayout initComponentHostView(@NonNull Context context) {
        try {
            // Create the host view.
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Create the preview.
            mPreview = new TextureView(context);
            mPreview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.addView(mPreview);

            mPreview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    try {
                        // From here on "camposition" changes switch the live camera rather than
                        // just recording a facing.
                        mCameraInited = true;
                        mHasSurface = true;
                        if (mCamera == null) {
                            // Opens with the facing recorded so far, whether the default or one
                            // set by "camposition" earlier.
                            openCamera(mCameraPos);
                        }
                    } catch (Throwable e) {
                        Log.getStackTraceString(e);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    try {
                        // Cleared before closing so a later resume does not reopen without a
                        // surface.
                        mHasSurface = false;
                        closeCamera();
                    } catch (Throwable e) {
                        Log.getStackTraceString(e);
                    }
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });

            return frameLayout;
        } catch (Throwable e) {
            // A construction failure is reported as an "error" event with the exception message,
            // and the method returns null.
            try {
                e.getMessage();
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("error", "initComponentHostView error. e=" + e.getMessage());
                fireEvent("error", param);
            } catch (Throwable e1) {
                Log.getStackTraceString(e1);
            }
        }
        return null;
    }

    @Override
    public void onActivityPause() {
        try {
            super.onActivityPause();
            // The camera is released on every pause and reopened on resume.
            closeCamera();
        } catch (Throwable e) {
            Log.getStackTraceString(e);
        }
    }

    @Override
    public void onActivityResume() {
        try {
            super.onActivityResume();
            // If no surface exists yet, the surface listener opens the camera instead.
            if (mHasSurface && mCamera == null) {
                openCamera(mCameraPos);
            }
        } catch (Throwable e) {
            Log.getStackTraceString(e);
        }
    }


    /**
     * Returns {"version": 0} to the script callback.
     */
    @JSMethod
    public void getVersion(JSCallback callback) {
        HashMap param = new HashMap();
        param.put("version", 0);
        callback.invoke(param);
    }

    /**
     * Called to set what camera to be opened.
     *
     * @param switchval "front" or "back"
     */
    @WXComponentProp(name = "camposition")
    public void setCameraSwitch(final String switchval) {
        try {
            if (!CameraHelper.hasCamera(getContext())) {
                HashMap<String, Object> param = new HashMap<String, Object>();
                if (mCameraPos == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    param.put("front", "1");
                else
                    param.put("front", "0");
                param.put("error", "no camera");
                this.fireEvent("finish", param);
                return;
            }
            // Values other than "front" and "back" are ignored, as are calls made while a switch
            // is running.
            if ((!switchval.equals("front") && !switchval.equals("back")) || mCameraSwitching) {
                return;
            }
            // Before the first surface, only the facing is stored; the surface listener then opens
            // the camera with it.
            if (!mCameraInited) {// 未初始化，从属性上取值
                if (switchval.equals("front")) {
                    mCameraPos = Camera.CameraInfo.CAMERA_FACING_FRONT;
                } else if (switchval.equals("back")) {
                    mCameraPos = Camera.CameraInfo.CAMERA_FACING_BACK;
                }
                return;
            }

            // Get cam facing.
            if (getContext().getPackageManager() != null
                    && getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {

                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(mCameraID, cameraInfo);
                // The requested facing is already open, so nothing changes.
                if ((cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && switchval.equals("front"))
                        || (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && switchval.equals("back"))) {
                    return;
                }

                mCameraSwitching = true;

                // Target is the opposite of the open facing: with the back camera open and "front"
                // requested, the check above passes and cameraPos becomes front.
                int cameraPos = Camera.CameraInfo.CAMERA_FACING_BACK;
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraPos = Camera.CameraInfo.CAMERA_FACING_FRONT;
                }

                // The old camera is released first; the permission task in openCamera also opens
                // only when mCamera is null.
                closeCamera();
                openCamera(cameraPos);

                // When a permission request is pending the actual open runs later, so this guard
                // covers only the synchronous part of the switch.
                mCameraSwitching = false;
            }
        } catch (Throwable e) {
            // Reset so a failed switch does not block later ones.
            mCameraSwitching = false;
            e.getMessage();
        }
    }
}
