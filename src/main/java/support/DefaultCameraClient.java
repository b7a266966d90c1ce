package support;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.camera.PictureReceiver;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.tixel.api.android.camera.VideoStrategy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import image.ImageDescriptor;
import mediacommon.RecycledBuffer;

/**
 * A camera client over the device camera (android.hardware.Camera): it opens the camera of the
 * chosen facing once permission is granted and start() is called, previews into the output
 * target, hands preview frames (NV21) to the preview receivers and pictures to the picture
 * receivers. The open camera is also what a session's recorder records from.
 */
public class DefaultCameraClient implements CameraClient, Camera.PreviewCallback {
    private static DefaultCameraClient active;

    private final Context context;
    private final Callback callback;
    private final List<SurfaceHolder> outputTargets = new ArrayList<>();
    private final List<PreviewReceiver> previewReceivers = new ArrayList<>();
    private final List<PictureReceiver> pictureReceivers = new ArrayList<>();
    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean permissionGranted;
    private boolean flashlight;
    private int displayRotation;
    private VideoStrategy videoStrategy;
    private ImageDescriptor descriptor;
    private boolean autoFocusActive;

    public DefaultCameraClient(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** The client whose camera is open now, for the recorder. */
    static DefaultCameraClient getActive() {
        return active;
    }

    Camera getCamera() {
        return camera;
    }

    @Override
    public void setPermissionGranted(boolean isGranted) {
        this.permissionGranted = isGranted;
    }

    @Override
    public void setFacing(int facing) {
        if (this.facing != facing) {
            this.facing = facing;
            if (camera != null) {
                stop();
                start();
            }
        }
    }

    @Override
    public int getFacing() {
        return facing;
    }

    @Override
    public boolean hasFrontFacingCamera() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT) >= 0;
    }

    @Override
    public boolean hasFlashlight() {
        if (camera == null) {
            return false;
        }
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    @Override
    public boolean getFlashlight() {
        return flashlight;
    }

    @Override
    public void setFlashlight(boolean on) {
        flashlight = on;
        if (camera != null && hasFlashlight()) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return -1;
    }

    /**
     * Opens and previews; without permission, or when the camera cannot be opened, the callback
     * hears the error instead.
     */
    @Override
    public void start() {
        if (camera != null) {
            return;
        }
        if (!permissionGranted) {
            callback.onError(this, 1, new SecurityException("camera permission not granted"));
            return;
        }
        int id = findCamera(facing);
        try {
            camera = Camera.open(id < 0 ? 0 : id);
        } catch (RuntimeException e) {
            callback.onError(this, 2, e);
            return;
        }
        active = this;
        callback.onOpen(this);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        Camera.Size preview = camera.getParameters().getPreviewSize();
        descriptor = new ImageDescriptor();
        descriptor.width = preview.width;
        descriptor.height = preview.height;
        descriptor.format = ImageFormat.NV21;
        descriptor.rotation = getPreviewDisplayRotation();
        descriptor.mirrored = isPreviewDataMirrored();
        for (PreviewReceiver receiver : previewReceivers) {
            receiver.onPreviewConfigure(descriptor);
        }
        callback.onConfigure(this);
        try {
            if (!outputTargets.isEmpty()) {
                camera.setPreviewDisplay(outputTargets.get(0));
            }
        } catch (IOException e) {
            callback.onError(this, 3, e);
        }
        camera.setDisplayOrientation(getPreviewDisplayRotation());
        camera.setPreviewCallback(this);
        camera.startPreview();
        callback.onPreviewStart(this);
    }

    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        List<Camera.Size> sorted = new ArrayList<>(sizes);
        Collections.sort(sorted, (a, b) -> b.width * b.height - a.width * a.height);
        for (Camera.Size size : sorted) {
            if (videoStrategy == null || videoStrategy.isPreviewSizeAllowed(size.width, size.height)) {
                return size;
            }
        }
        return sorted.isEmpty() ? null : sorted.get(sorted.size() - 1);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // a frame of the camera's own buffer: nothing to give back when it is released
        RecycledBuffer<byte[]> frame = new RecycledBuffer<>(data, (buffer, count) -> { });
        frame.setTimestamp(System.nanoTime());
        for (PreviewReceiver receiver : new ArrayList<>(previewReceivers)) {
            receiver.onPreviewFrame(frame);
        }
    }

    @Override
    public void stop() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        if (active == this) {
            active = null;
        }
        callback.onStop(this);
    }

    @Override
    public void addOutputTarget(SurfaceHolder holder) {
        outputTargets.add(holder);
    }

    @Override
    public int getPreviewBufferWidth() {
        return descriptor != null ? descriptor.width : 0;
    }

    @Override
    public int getPreviewBufferHeight() {
        return descriptor != null ? descriptor.height : 0;
    }

    private boolean rotated() {
        int rotation = getPreviewDisplayRotation();
        return rotation == 90 || rotation == 270;
    }

    @Override
    public int getPreviewDisplayWidth() {
        return rotated() ? getPreviewBufferHeight() : getPreviewBufferWidth();
    }

    @Override
    public int getPreviewDisplayHeight() {
        return rotated() ? getPreviewBufferWidth() : getPreviewBufferHeight();
    }

    /**
     * The clockwise rotation that shows the camera's picture upright on the display.
     */
    @Override
    public int getPreviewDisplayRotation() {
        int id = findCamera(facing);
        if (id < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + displayRotation) % 360) % 360;
        }
        return (info.orientation - displayRotation + 360) % 360;
    }

    @Override
    public boolean isPreviewDataMirrored() {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public float[] getPreviewDisplayMatrix() {
        Matrix matrix = new Matrix();
        matrix.setRotate(getPreviewDisplayRotation());
        if (isPreviewDataMirrored()) {
            matrix.postScale(-1, 1);
        }
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    @Override
    public void setDisplayRotation(int rotation) {
        this.displayRotation = rotation;
        if (camera != null) {
            camera.setDisplayOrientation(getPreviewDisplayRotation());
        }
    }

    /**
     * Focuses on the area around a point of the preview (coordinates in 0..1).
     */
    @Override
    public void autoFocus(float previewX, float previewY, float dimension, AutoFocusCallback autoFocusCallback) {
        if (camera == null) {
            return;
        }
        int x = (int) (previewX * 2000 - 1000);
        int y = (int) (previewY * 2000 - 1000);
        int half = (int) (dimension * 1000);
        Rect area = new Rect(clamp(x - half), clamp(y - half), clamp(x + half), clamp(y + half));
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            camera.setParameters(parameters);
        }
        autoFocusActive = true;
        camera.autoFocus((success, cam) -> {
            autoFocusActive = false;
            if (autoFocusCallback != null) {
                autoFocusCallback.onAutoFocus(success, this);
            }
        });
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    @Override
    public void zoom(boolean zoomIn) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            int zoom = parameters.getZoom() + (zoomIn ? 1 : -1);
            parameters.setZoom(Math.max(0, Math.min(parameters.getMaxZoom(), zoom)));
            camera.setParameters(parameters);
        }
    }

    @Override
    public boolean isAutoFocusActive() {
        return autoFocusActive;
    }

    @Override
    public void addCameraPreviewReceiver(PreviewReceiver consumer) {
        if (consumer != null) {
            previewReceivers.add(consumer);
            if (descriptor != null) {
                consumer.onPreviewConfigure(descriptor);
            }
        }
    }

    @Override
    public void removeCameraPreviewReceiver(PreviewReceiver consumer) {
        previewReceivers.remove(consumer);
    }

    @Override
    public void addPictureReceiver(PictureReceiver receiver) {
        pictureReceivers.add(receiver);
    }

    @Override
    public void removePictureReceiver(PictureReceiver receiver) {
        pictureReceivers.remove(receiver);
    }

    @Override
    public void takePicture() {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, (data, cam) -> {
            for (PictureReceiver receiver : new ArrayList<>(pictureReceivers)) {
                receiver.onPictureData(data, descriptor);
            }
            cam.startPreview();
        });
    }

    @Override
    public void setVideoStrategy(@NonNull VideoStrategy strategy) {
        this.videoStrategy = strategy;
    }
}
