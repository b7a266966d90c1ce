/*
 * start() picks the camera whose facing matches the stored facing, opens it, sets the largest
 * preview size, the stored flash and the display orientation, binds the preview to the holder and
 * starts it. stop() releases the camera and sets the camera field back to null, and every other
 * method checks that field to tell open from closed. Facing and flash can be set while closed,
 * because start reads them when it opens. setFacing on an open camera restarts it. A platform
 * camera error calls stop() before the exception handler is told.
 */
package com.taobao.android.pissarro.camera.base;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The camera behind the picker's camera view, on the platform camera: opens the camera of the
 * chosen facing (0 back, 1 front), previews into the view's surface, hands on preview frames and
 * taken pictures (JPEG), and sets the flash (0 off, 1 on, 2 torch, 3 auto).
 */
public class CameraViewImpl {
    /**
     * Indexed by the flash value: 0 off, 1 on, 2 torch, 3 auto. applyFlash clamps any other value
     * into 0..3.
     */
    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_AUTO};

    /**
     * Called after a platform camera error, once stop() has already released the camera.
     */
    public interface OnExceptionHandler {
        void onHandleException();
    }

    public interface Callback {
        void onPictureTaken(byte[] jpeg, Camera.CameraInfo info);

        void onPreviewFrame(byte[] data);
    }

    /**
     * Receives every preview frame and each picture taken.
     */
    private final Callback callback;
    private final SurfaceHolder holder;
    private OnExceptionHandler exceptionHandler;
    private Camera camera;
    /**
     * Reused by start() for each camera it checks. The loop ends on the first match, so after an
     * open this holds the opened camera's info, which takePicture hands on.
     */
    private final Camera.CameraInfo info = new Camera.CameraInfo();
    /**
     * Read back from the camera after setParameters, so it is the size the camera kept. It is null
     * until the first start().
     */
    private Camera.Size previewSize;
    /**
     * 1 means the front camera; any other value means the back one.
     */
    private int facing;
    /**
     * Kept so that each newly opened camera gets it through applyFlash in start().
     */
    private int flash;

    public CameraViewImpl(Callback callback, SurfaceHolder holder) {
        this.callback = callback;
        this.holder = holder;
        // A camera started before its surface exists previews into nothing, so the preview is
        // bound again once the surface is created.
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // With no camera yet there is nothing to bind; start() binds the holder itself
                // when it opens.
                if (camera != null) {
                    try {
                        camera.setPreviewDisplay(holder);
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    public void setExceptionHandler(OnExceptionHandler handler) {
        this.exceptionHandler = handler;
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    /** Opens the camera and starts its preview; fails when the device has no camera of that facing. */
    public void start() {
        // Does nothing while a camera is open; call stop() first to open again.
        if (camera != null) {
            return;
        }
        int id = -1;
        // Example: back camera id 0, front id 1, facing 1: i=0 does not match, i=1 sets id=1, and
        // the loop stops.
        for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == (facing == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK)) {
                id = i;
            }
        }
        if (id < 0) {
            throw new IllegalStateException("no camera facing " + facing);
        }
        camera = Camera.open(id);
        camera.setErrorCallback(new Camera.ErrorCallback() {
            @Override
            public void onError(int error, Camera camera) {
                stop();
                if (exceptionHandler != null) {
                    exceptionHandler.onHandleException();
                }
            }
        });
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // Chooses the largest area. For example, 1920x1080 (2073600) beats 1280x720 (921600). A
        // null or empty list leaves the camera's own default size.
        if (sizes != null && !sizes.isEmpty()) {
            Camera.Size largest = sizes.get(0);
            for (Camera.Size size : sizes) {
                if (size.width * size.height > largest.width * largest.height) {
                    largest = size;
                }
            }
            parameters.setPreviewSize(largest.width, largest.height);
        }
        camera.setParameters(parameters);
        previewSize = camera.getParameters().getPreviewSize();
        // Must come after the camera field is set, since applyFlash returns at once without a
        // camera.
        applyFlash();
        // Front cameras are turned the other way. For example, orientation 270 gives (360-270)%360
        // = 90, while a back camera at 90 stays 90.
        camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - info.orientation) % 360 : info.orientation);
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                callback.onPreviewFrame(data);
            }
        });
        camera.startPreview();
    }

    public void stop() {
        if (camera != null) {
            // The frame callback is cleared before release, so no further frames reach the
            // Callback.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void takePicture() {
        // Ignored while no camera is open.
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                callback.onPictureTaken(data, info);
                // Taking a picture stops the platform preview, so it is started again here.
                camera.startPreview();
            }
        });
    }

    public void setFacing(int facing) {
        // An unchanged facing skips a needless restart.
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        // A closed camera only keeps the facing for the next start().
        if (camera != null) {
            stop();
            start();
        }
    }

    public int getFacing() {
        return facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
        applyFlash();
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // Clamps the value. For example, 5 gives min(5,3) = 3 (auto), and -1 gives max(0,-1) = 0
        // (off).
        String mode = FLASH_MODES[Math.max(0, Math.min(flash, FLASH_MODES.length - 1))];
        // A mode the camera lacks, or a camera with no flash list, leaves its current mode
        // unchanged.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }
}
