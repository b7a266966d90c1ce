// Stand-in for the maker's camera module (outside code): opens the device camera (android.hardware.Camera) and
// previews it in a surface put into the given container; frames go to the preview callback, pictures to the picture
// callback. Front or back camera, pause and resume close and reopen it.
package com.taobao.android.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

public class CameraManager implements SurfaceHolder.Callback {
    private final Context context;
    private SurfaceView surface;
    private Camera camera;
    private boolean front;
    private boolean previewing;
    private PreviewFrameCallback frameCallback;
    private CameraThread.PictureCallback pictureCallback;

    public CameraManager(Context context) {
        this.context = context;
    }

    public void setPreviewView(FrameLayout container) {
        surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        container.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Camera getCamera() {
        return camera;
    }

    public void setPreviewFrameCallback(PreviewFrameCallback callback) {
        this.frameCallback = callback;
    }

    public void setPictureCallback(CameraThread.PictureCallback callback) {
        this.pictureCallback = callback;
    }

    public boolean isFrontCamera() {
        return front;
    }

    public void setFrontCamera(boolean front) {
        if (this.front != front) {
            this.front = front;
            if (camera != null) {
                destroy();
                openCamera();
                startPreview();
            }
        }
    }

    public void openCamera() {
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                id = i;
                break;
            }
        }
        camera = Camera.open(id);
        camera.setPreviewCallback((data, cam) -> {
            if (frameCallback != null) {
                frameCallback.onFrame(data, cam, front);
            }
        });
    }

    public void startPreview() {
        if (camera == null) {
            throw new IllegalStateException("camera not open");
        }
        try {
            if (surface != null) {
                camera.setPreviewDisplay(surface.getHolder());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        camera.startPreview();
        previewing = true;
    }

    public void takePicture() {
        if (camera != null) {
            camera.takePicture(null, null, (data, cam) -> {
                if (pictureCallback != null) {
                    pictureCallback.onPicture(data, cam, front);
                }
            });
        }
    }

    public void pause() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    public void resume() {
        if (camera != null && !previewing) {
            startPreview();
        }
    }

    public void destroy() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException ignored) {
                // the preview goes on without a display
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
