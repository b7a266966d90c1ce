/*
 * Ties a camera's preview to this view's surface through SurfaceHolder callbacks. The preview
 * starts once the surface exists and a camera is set, restarts on surface changes, and stops when
 * the surface goes away. The chosen flash mode is remembered and reapplied to each camera passed
 * to refreshCamera.
 */
package com.sc.lazada.addproduct.addvideo;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's live picture; the camera can be swapped (refreshCamera) and a flash mode chosen before
 * or after it is set.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private String flashMode;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    /**
     * The mode is stored even with no camera, so it is applied once refreshCamera provides one.
     */
    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
        applyFlashMode();
    }

    /**
     * Stops the old camera's preview without releasing it. The new camera, which may be null, gets
     * the stored flash mode and starts previewing if the surface is ready.
     */
    public void refreshCamera(Camera camera) {
        if (this.camera != null) {
            this.camera.stopPreview();
        }
        this.camera = camera;
        applyFlashMode();
        startPreview(getHolder());
    }

    private void applyFlashMode() {
        if (camera == null || flashMode == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flashMode);
        camera.setParameters(parameters);
    }

    private void startPreview(SurfaceHolder holder) {
        // Nothing happens without a camera or a surface; surfaceCreated starts the preview later.
        if (camera == null || holder.getSurface() == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is stopped and started again against the changed surface.
        if (camera != null) {
            camera.stopPreview();
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
