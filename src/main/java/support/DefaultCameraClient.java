/*
 * Camera state lives in device and session. device is set from start until stop, and many methods
 * act only while it is set; session exists from the capture session's onConfigured until it closes
 * or stop runs. Settings go through config: start fills it, and later changes replace it with a
 * copy passed to applySettings, so a session that arrives later still gets the latest values.
 * Preview frames pass straight to the receivers, while preview configuration, pictures, focus
 * results and session callbacks are posted to the main thread. The static active field lets the
 * recorder find the most recently started client until that client stops.
 */
package support;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.taobao.taopai.camera.v1.CameraCaptureSession1;
import com.taobao.taopai.camera.v1.CameraConfig;
import com.taobao.taopai.camera.v1.CameraDevice1;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.camera.PictureReceiver;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.tixel.api.android.camera.VideoStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cameracommon.CameraCapabilities;
import cameracommon.CameraParameterUtil;
import image.ImageDescriptor;
import image.ImageFrame;

/**
 * A camera client over the device camera through the engine's Camera1 device and capture session
 * (CameraDevice1 on its own thread, CameraCaptureSession1): it opens the camera of the chosen
 * facing once permission is granted and start() is called, previews into the output target,
 * hands preview frames (NV21, ref-counted) to the preview receivers and pictures to the picture
 * receivers; the callback hears of the preview start and stop on the main thread. The open camera
 * is also what a session's recorder records from.
 */
public class DefaultCameraClient implements CameraClient {
    /**
     * start sets this, and stop clears it only while it still points at this client, so stopping
     * an older client leaves a newer one in place.
     */
    private static DefaultCameraClient active;

    private final Context context;
    private final Callback callback;
    /**
     * Preview configuration, pictures, focus results and session callbacks are posted to the main
     * looper through this handler.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * When start builds the session it gets only the first target; targets added later join only
     * on the next start.
     */
    private final List<SurfaceHolder> outputTargets = new ArrayList<>();
    private final List<PreviewReceiver> previewReceivers = new ArrayList<>();
    private final List<PictureReceiver> pictureReceivers = new ArrayList<>();
    private CameraDevice1 device;
    private CameraCaptureSession1 session;
    private CameraConfig config;
    /**
     * The back camera is the default; start falls back to camera 0 when no camera has this facing.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean permissionGranted;
    private boolean flashlight;
    /**
     * setDisplayRotation sets this, and getPreviewDisplayRotation combines it in degrees with the
     * sensor orientation.
     */
    private int displayRotation;
    private VideoStrategy videoStrategy;
    /**
     * This holds the preview size, format, rotation and mirroring; start builds it, and it is
     * replaced when the session reports its preview configuration.
     */
    private ImageDescriptor descriptor;
    /**
     * This is true from an autoFocus request until its result is posted to the main thread.
     */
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
        return device != null ? device.getCamera() : null;
    }

    @Override
    public void setPermissionGranted(boolean isGranted) {
        this.permissionGranted = isGranted;
    }

    @Override
    public void setFacing(int facing) {
        // Changing facing while the camera is open closes and reopens it; while closed, the change
        // takes effect only at the next start.
        if (this.facing != facing) {
            this.facing = facing;
            if (device != null) {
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
        // Without an open camera the answer is false, whatever the hardware has.
        if (device == null) {
            return false;
        }
        List<String> modes = device.getCamera().getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    @Override
    public boolean getFlashlight() {
        return flashlight;
    }

    @Override
    public void setFlashlight(boolean on) {
        // The setting is kept even while closed, and start turns it into the flash mode of the
        // first config.
        flashlight = on;
        if (device != null && hasFlashlight()) {
            CameraConfig changed = copyConfig();
            changed.flashMode = on ? CameraParameterUtil.FLASH_TORCH : CameraParameterUtil.FLASH_OFF;
            applySettings(changed);
        }
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // This returns the first id whose facing matches, or -1 when none does.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return -1;
    }

    /**
     * Opens the camera and starts its session; without permission, or when the camera cannot be
     * opened, the callback hears the error instead. The preview starts on the camera's thread.
     */
    @Override
    public void start() {
        if (device != null) {
            return;
        }
        // The error code is 1 here, 2 when Camera.open throws and 3 when the session fails to
        // configure.
        if (!permissionGranted) {
            callback.onError(this, 1, new SecurityException("camera permission not granted"));
            return;
        }
        int id = findCamera(facing);
        // When no camera has the wanted facing, camera 0 is opened.
        id = id < 0 ? 0 : id;
        Camera camera;
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            callback.onError(this, 2, e);
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        CameraCapabilities capabilities = capabilitiesOf(id, parameters);
        HandlerThread thread = new HandlerThread("camera");
        thread.start();
        device = new CameraDevice1(id, camera, capabilities, thread, deviceCallback, uiHandler);
        active = this;
        callback.onOpen(this);

        // The config starts from the device's defaults, and preview and picture share one size.
        config = device.newCaptureInfo().config;
        config.previewSize = choosePreviewSize(capabilities.previewSizes);
        config.pictureSize = config.previewSize;
        List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
        // The last entry of the supported list is used; with no list the default range stays.
        if (fpsRanges != null && !fpsRanges.isEmpty()) {
            config.previewFpsRange = fpsRanges.get(fpsRanges.size() - 1);
        }
        config.displayOrientation = getPreviewDisplayRotation();
        // The torch is on only when it was asked for and the camera just opened supports it.
        config.flashMode = flashlight && hasFlashlight() ? CameraParameterUtil.FLASH_TORCH : CameraParameterUtil.FLASH_OFF;
        // With no preview sizes, the descriptor keeps its old value until the session reports its
        // configuration.
        if (config.previewSize != null) {
            descriptor = new ImageDescriptor();
            descriptor.width = config.previewSize[0];
            descriptor.height = config.previewSize[1];
            descriptor.format = ImageFormat.NV21;
            descriptor.rotation = getPreviewDisplayRotation();
            descriptor.mirrored = isPreviewDataMirrored();
        }
        callback.onConfigure(this);
        List<Object> surfaces = new ArrayList<>();
        // The session gets the first output target, if there is one, then the frame and picture
        // receivers.
        if (!outputTargets.isEmpty()) {
            surfaces.add(outputTargets.get(0));
        }
        surfaces.add(frames);
        surfaces.add(pictures);
        device.postCreateSession(surfaces, sessionCallback, uiHandler);
    }

    private static CameraCapabilities capabilitiesOf(int id, Camera.Parameters parameters) {
        CameraCapabilities capabilities = new CameraCapabilities();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        capabilities.facing = info.facing;
        // Each preview size becomes a {width, height} pair, and a missing list gives an empty
        // array.
        capabilities.sensorOrientation = info.orientation;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        int count = sizes == null ? 0 : sizes.size();
        capabilities.previewSizes = new int[count][];
        for (int i = 0; i < count; i++) {
            capabilities.previewSizes[i] = new int[]{sizes.get(i).width, sizes.get(i).height};
        }
        capabilities.maxZoom = new int[count];
        capabilities.zoomRatios = new float[count][];
        capabilities.zoomSupported = parameters.isZoomSupported();
        capabilities.smoothZoomSupported = parameters.isSmoothZoomSupported();
        capabilities.videoStabilizationSupported = parameters.isVideoStabilizationSupported();
        capabilities.maxFocusAreas = parameters.getMaxNumFocusAreas();
        return capabilities;
    }

    /** The largest size the video strategy allows, else the smallest one. */
    private int[] choosePreviewSize(int[][] sizes) {
        List<int[]> sorted = new ArrayList<>(Arrays.asList(sizes));
        // Sizes are sorted largest area first, so 1920×1080 (2,073,600) comes before 1280×720
        // (921,600).
        Collections.sort(sorted, (a, b) -> b[0] * b[1] - a[0] * a[1]);
        for (int[] size : sorted) {
            if (videoStrategy == null || videoStrategy.isPreviewSizeAllowed(size[0], size[1])) {
                return size;
            }
        }
        return sorted.isEmpty() ? null : sorted.get(sorted.size() - 1);
    }

    /** A new config with the current settings: the session sees a change only in a new one. */
    private CameraConfig copyConfig() {
        CameraConfig copy = new CameraConfig();
        copy.previewSize = config.previewSize;
        copy.previewFormat = config.previewFormat;
        copy.previewFpsRange = config.previewFpsRange;
        copy.pictureSize = config.pictureSize;
        copy.pictureFormat = config.pictureFormat;
        copy.displayOrientation = config.displayOrientation;
        copy.flashMode = config.flashMode;
        copy.focusMode = config.focusMode;
        copy.zoom = config.zoom;
        copy.videoStabilization = config.videoStabilization;
        copy.recordingHint = config.recordingHint;
        return copy;
    }

    /** Keeps the settings and has the session apply them once it is there. */
    private void applySettings(CameraConfig changed) {
        config = changed;
        if (session != null) {
            session.updateSettings(changed);
        }
    }

    private final CameraDevice1.StateCallback deviceCallback = new CameraDevice1.StateCallback() {
        @Override
        public void onOpened(CameraDevice1 camera) {
        }

        @Override
        public void onClosed(CameraDevice1 camera) {
            // The device's close reaches the client callback as onStop.
            callback.onStop(DefaultCameraClient.this);
        }

        @Override
        public void onError(CameraDevice1 camera, int error, Exception exception) {
            callback.onError(DefaultCameraClient.this, error, exception);
        }
    };

    private final CameraCaptureSession1.StateCallback sessionCallback = new CameraCaptureSession1.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession1 configured) {
            // A session from a device that has since been stopped, for example before a facing
            // switch, is ignored.
            if (configured.device != device) {
                return;
            }
            session = configured;
            // Settings kept while no session existed are applied now.
            configured.updateSettings(config);
        }

        @Override
        public void onActive(CameraCaptureSession1 activeSession) {
            // Only the current session becoming active counts as the preview starting.
            if (activeSession == session) {
                callback.onPreviewStart(DefaultCameraClient.this);
            }
        }

        @Override
        public void onClosed(CameraCaptureSession1 closed) {
            if (closed == session) {
                session = null;
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession1 failed, Exception exception) {
            // The failure is reported as error code 3.
            callback.onError(DefaultCameraClient.this, 3, exception);
        }
    };

    /** The session's preview frames, handed on to each receiver with a reference of its own. */
    private final PreviewReceiver frames = new PreviewReceiver() {
        @Override
        public void onPreviewConfigure(ImageDescriptor configuration) {
            // The session's configuration gets its format, rotation and mirroring before any
            // receiver sees it.
            configuration.format = ImageFormat.NV21;
            configuration.rotation = getPreviewDisplayRotation();
            configuration.mirrored = isPreviewDataMirrored();
            // The descriptor update and the receiver calls move to the main thread through
            // uiHandler.
            uiHandler.post(() -> {
                descriptor = configuration;
                // Receivers are called from a copy, so one may add or remove receivers during the
                // call.
                for (PreviewReceiver receiver : new ArrayList<>(previewReceivers)) {
                    receiver.onPreviewConfigure(configuration);
                }
            });
        }

        @Override
        public void onPreviewFrame(ImageFrame<?> frame) {
            AtomicRefCounted<?> buffer = (AtomicRefCounted<?>) frame;
            try {
                for (PreviewReceiver receiver : new ArrayList<>(previewReceivers)) {
                    // Each receiver gets one retain before its call and must release its own
                    // reference; the finally release gives up the reference this method was
                    // handed, even when a receiver throws.
                    buffer.retain();
                    receiver.onPreviewFrame(frame);
                }
            } finally {
                buffer.release();
            }
        }
    };

    /**
     * Each picture receiver gets the data on the main thread, together with the current preview
     * descriptor.
     */
    private final PictureReceiver pictures = (data, metadata) -> uiHandler.post(() -> {
        for (PictureReceiver receiver : new ArrayList<>(pictureReceivers)) {
            receiver.onPictureData(data, descriptor);
        }
    });

    /**
     * Closes the session and the camera on the camera's thread and waits (up to a second) until
     * the camera is free again; the callback hears onStop on the main thread.
     */
    @Override
    public void stop() {
        if (device == null) {
            return;
        }
        // The camera is released through the device's own thread, and stop then waits at most one
        // second for that thread to finish; the state is cleared either way.
        CameraDevice1 closing = device;
        closing.postReleaseCamera();
        try {
            closing.thread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // A null device marks the client closed, so start can open the camera again and the
        // setters stop touching it.
        device = null;
        session = null;
        if (active == this) {
            active = null;
        }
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

    /**
     * Quarter turns swap width and height, so a 1280×720 buffer at 90 degrees shows as 720×1280.
     */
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
            // For the front camera the rotation is reversed: orientation 270 with display rotation
            // 0 gives (360 − 270) % 360 = 90.
            return (360 - (info.orientation + displayRotation) % 360) % 360;
        }
        // For the back camera, orientation 90 gives (90 − 90 + 360) % 360 = 0 with display
        // rotation 90, and 90 with display rotation 0.
        return (info.orientation - displayRotation + 360) % 360;
    }

    @Override
    public boolean isPreviewDataMirrored() {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public float[] getPreviewDisplayMatrix() {
        Matrix matrix = new Matrix();
        // The rotation comes first, then a horizontal flip for the front camera; getValues gives
        // the 3×3 matrix row by row, so 90 degrees without the flip is 0, −1, 0, 1, 0, 0, 0, 0, 1.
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
        // An open camera gets the new orientation at once, and a closed one picks it up in start.
        if (device != null) {
            CameraConfig changed = copyConfig();
            changed.displayOrientation = getPreviewDisplayRotation();
            applySettings(changed);
        }
    }

    /**
     * Focuses on the area around a point of the preview (coordinates in 0..1).
     */
    @Override
    public void autoFocus(float previewX, float previewY, float dimension, AutoFocusCallback autoFocusCallback) {
        if (session == null) {
            return;
        }
        // Preview coordinates 0..1 map to the camera's −1000..1000 area space: x and y of 0.5 with
        // dimension 0.1 give the square −100..100 around the centre.
        int x = (int) (previewX * 2000 - 1000);
        int y = (int) (previewY * 2000 - 1000);
        int half = (int) (dimension * 1000);
        // The edges are clamped into −1000..1000, so an area near the border stays inside.
        Rect area = new Rect(clamp(x - half), clamp(y - half), clamp(x + half), clamp(y + half));
        autoFocusActive = true;
        // Weight 1000 is the highest Camera.Area allows; the result is posted to the main thread,
        // which clears the busy flag before calling the callback.
        session.autoFocus(new Camera.Area(area, 1000), (success, cam) -> uiHandler.post(() -> {
            autoFocusActive = false;
            if (autoFocusCallback != null) {
                autoFocusCallback.onAutoFocus(success, this);
            }
        }));
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    @Override
    public void zoom(boolean zoomIn) {
        if (device == null) {
            return;
        }
        Camera.Parameters parameters = device.getCamera().getParameters();
        if (parameters.isZoomSupported()) {
            CameraConfig changed = copyConfig();
            // Each call moves one zoom step, held within 0..getMaxZoom, so zooming in again at the
            // maximum changes nothing.
            changed.zoom = Math.max(0, Math.min(parameters.getMaxZoom(), config.zoom + (zoomIn ? 1 : -1)));
            applySettings(changed);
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
            // A receiver added late is told the current configuration at once rather than waiting
            // for the next configure.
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

    /** Takes a picture through the session; the preview starts again after it. */
    @Override
    public void takePicture() {
        if (session == null) {
            return;
        }
        session.applyConfig(config);
    }

    @Override
    public void setVideoStrategy(@NonNull VideoStrategy strategy) {
        this.videoStrategy = strategy;
    }
}
