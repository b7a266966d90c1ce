/*
 * Shows a camera preview on a full-size SurfaceView child and drives the camera through a
 * CameraViewImpl built over that surface's holder. The impl reports raw JPEG bytes and preview
 * frames through its own callback. This view decodes and turns each JPEG into a Bitmap, then fans
 * every event out to all registered CameraCallbacks, while the public controls only forward to the
 * impl.
 */
package com.taobao.android.pissarro.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.taobao.android.pissarro.camera.base.CameraViewImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's preview with its controls: start, stop, facing, flash and the shutter. A taken
 * picture is handed to the callbacks upright (turned by the camera's orientation, a front camera's
 * mirrored); each preview frame too, as the camera gives it.
 */
public class CameraView extends FrameLayout {
    /**
     * Both methods are empty, so a subclass overrides only the events it wants.
     */
    public abstract static class CameraCallback {
        public void onPictureTaken(CameraView cameraView, Bitmap bitmap) {
        }

        public void onPreviewFrame(CameraView cameraView, byte[] data) {
        }
    }

    private final List<CameraCallback> callbacks = new ArrayList<>();
    private final CameraViewImpl impl;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        impl = new CameraViewImpl(new CameraViewImpl.Callback() {
            @Override
            public void onPictureTaken(byte[] jpeg, Camera.CameraInfo info) {
                // A null or undecodable JPEG returns here, so the callbacks hear nothing for that
                // shot.
                Bitmap bitmap = jpeg == null ? null : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                if (bitmap == null) {
                    return;
                }
                Matrix matrix = new Matrix();
                // Rotates by info.orientation degrees; for example 90 turns a 1920x1080 JPEG into
                // a 1080x1920 bitmap.
                matrix.postRotate(info.orientation);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // The mirror is added after the turn, so it flips the already upright picture
                    // left to right rather than the raw sensor image.
                    matrix.postScale(-1, 1);
                }
                Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // Iterating a copy lets a callback add or remove callbacks while it is being
                // called without breaking the loop.
                for (CameraCallback callback : new ArrayList<>(callbacks)) {
                    callback.onPictureTaken(CameraView.this, upright);
                }
            }

            @Override
            public void onPreviewFrame(byte[] data) {
                // The frame bytes are handed on as received, with no copy made here, to each
                // callback in turn.
                for (CameraCallback callback : new ArrayList<>(callbacks)) {
                    callback.onPreviewFrame(CameraView.this, data);
                }
            }
        }, surface.getHolder());
    }

    public CameraViewImpl getImpl() {
        return impl;
    }

    public void addCallback(CameraCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(CameraCallback callback) {
        callbacks.remove(callback);
    }

    public void setExceptionHandler(CameraViewImpl.OnExceptionHandler handler) {
        impl.setExceptionHandler(handler);
    }

    public void start() {
        impl.start();
    }

    public void stop() {
        impl.stop();
    }

    public void takePicture() {
        impl.takePicture();
    }

    public void setFacing(int facing) {
        impl.setFacing(facing);
    }

    public int getFacing() {
        return impl.getFacing();
    }

    public void setFlash(int flash) {
        impl.setFlash(flash);
    }
}
