// Stand-in for the mini-app engine's camera (outside code): the camera's preview view over the device camera (through
// the camera module's data source): facing, flash (0 off, 1 on, 2 torch, 3 auto), preview size, preview frames to
// the frame and texture listeners, and pictures.
package com.alibaba.triver.embed.camera.view;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.widget.FrameLayout;

import com.alibaba.triver.embed.camera.base.AspectRatio;
import com.alibaba.triver.embed.camera.base.CameraViewImpl;
import com.alibaba.triver.embed.camera.egl.PreviewTextureRenderer;
import com.taobao.android.camera.CameraThread;
import com.taobao.android.camera.CameraManager;
import com.taobao.android.camera.PreviewFrameCallback;

import java.util.List;

import preview.FrameSize;

public class CameraView extends FrameLayout {
    private final CameraManager dataSource;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int flash = 3;
    private AspectRatio aspectRatio;
    private boolean opened;
    private boolean paramInit;
    private Camera.Size savedPreviewSize;
    private CameraViewImpl.PreviewCallback frameCallback;
    private PreviewTextureRenderer textureCallback;

    public CameraView(Context context) {
        super(context);
        dataSource = new CameraManager(context);
        dataSource.setPreviewView(this);
        dataSource.setPreviewFrameCallback(new PreviewFrameCallback() {
            @Override
            public void onFrame(byte[] data, Camera camera, boolean front) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                CameraViewImpl.PreviewCallback frames = frameCallback;
                if (frames != null) {
                    frames.onPreviewFrame(data, ImageFormat.NV21, size.width, size.height, 0, 30, opened);
                }
                PreviewTextureRenderer textures = textureCallback;
                if (textures != null) {
                    textures.onPreviewFrame(data, ImageFormat.NV21, size.width, size.height, 0, 30, opened);
                }
            }
        });
    }

    /** The open device camera; null while closed. */
    public Camera getCamera() {
        return dataSource.getCamera();
    }

    public boolean isCameraOpened() {
        return opened;
    }

    /** Whether the open camera has been given the view's flash and facing. */
    public boolean isCameraParamInit() {
        return paramInit;
    }

    public void start() {
        if (opened) {
            return;
        }
        dataSource.setFrontCamera(facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        dataSource.openCamera();
        opened = true;
        applyFlash();
        dataSource.startPreview();
        paramInit = true;
    }

    public void stop() {
        dataSource.destroy();
        opened = false;
        paramInit = false;
    }

    public void setFacing(int facing) {
        this.facing = facing;
        dataSource.setFrontCamera(facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        if (opened) {
            applyFlash();
        }
    }

    public int getFacing() {
        return facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
        if (opened) {
            applyFlash();
        }
    }

    public int getFlash() {
        return flash;
    }

    private void applyFlash() {
        Camera camera = dataSource.getCamera();
        if (camera == null) {
            return;
        }
        String mode = flash == 0 ? Camera.Parameters.FLASH_MODE_OFF : flash == 1 ? Camera.Parameters.FLASH_MODE_ON
                : flash == 2 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_AUTO;
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
    }

    /** Sets the supported preview size nearest the wanted one; null when the camera is closed or has none. */
    public Camera.Size updatePreviewSizeUsingCurrentParams(FrameSize wanted) {
        Camera camera = dataSource.getCamera();
        if (camera == null || wanted == null) {
            return null;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (best == null || Math.abs(size.width * size.height - wanted.width * wanted.height)
                    < Math.abs(best.width * best.height - wanted.width * wanted.height)) {
                best = size;
            }
        }
        if (savedPreviewSize == null) {
            savedPreviewSize = parameters.getPreviewSize();
        }
        parameters.setPreviewSize(best.width, best.height);
        camera.setParameters(parameters);
        return best;
    }

    /** Puts back the preview size the camera had before the last update. */
    public void restorePreviewSize() {
        Camera camera = dataSource.getCamera();
        if (camera != null && savedPreviewSize != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(savedPreviewSize.width, savedPreviewSize.height);
            camera.setParameters(parameters);
        }
        savedPreviewSize = null;
    }

    public void setOnFrameCallback(CameraViewImpl.PreviewCallback callback) {
        frameCallback = callback;
    }

    public void setOnPreviewTextureCallback(PreviewTextureRenderer callback) {
        textureCallback = callback;
    }

    public void takePicture(final CameraViewImpl.TakePictureCallback callback) {
        if (!opened) {
            callback.onPictureError(-1, "The camera is not open.");
            return;
        }
        dataSource.setPictureCallback(new CameraThread.PictureCallback() {
            @Override
            public void onPicture(byte[] data, Camera camera, boolean front) {
                callback.onPictureTaken(data);
                camera.startPreview();
            }
        });
        dataSource.takePicture();
    }
}
