/*
 * Wraps an android.hardware.Camera and a dedicated HandlerThread whose handler serializes camera
 * work. Camera callbacks become messages on that handler, and CameraCallbacks.handleMessage
 * dispatches them to the device, which forwards frames, pictures and focus results to the current
 * CameraCaptureSession1. The device keeps at most one session: setSession shuts down the old one
 * before binding the new one, and releaseCamera tears everything down and stops the thread.
 * frameBuffers pairs each byte array queued with the camera to the RecycledBuffer that owns it, so
 * returned frames can be matched back, and config holds the last parameters applied.
 */
package com.taobao.taopai.camera.v1;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;

import com.taobao.taopai.ref.PassRef;

import cameracommon.CameraCapabilities;
import cameracommon.CameraParameterUtil;

import logging.Logger;

import mediacommon.RecycledBuffer;

import utils.SizeUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraDevice1 {
    public static final String TAG = "CameraDevice1";

    public class CameraCallbacks implements Handler.Callback
            , Camera.PreviewCallback
            , Camera.ErrorCallback
            , Camera.AutoFocusCallback
            , Camera.ShutterCallback
            , Camera.PictureCallback
    {
        /**
         * Only messages sent with a what code reach here; Runnables posted to the same handler
         * bypass it. Returning false lets Handler.handleMessage run as well, and on this plain
         * Handler that does nothing.
         */
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
            case MSG_PREVIEW_FRAME:
                callPreviewFrame(CameraDevice1.this, (byte[]) msg.obj);
                break;
            case MSG_FLUSH_BUFFERS:
                callFlushBuffers(CameraDevice1.this);
                break;
            case MSG_AUTO_FOCUS:
                callAutoFocus(CameraDevice1.this, msg.arg1 != 0);
                break;
            // This code releases the whole camera and ends the thread, not just the preview.
            case MSG_RELEASE_CAMERA:
                callStopPreview(CameraDevice1.this);
                break;
            case MSG_CLOSE_SESSION:
                callCloseSession(CameraDevice1.this, (CameraCaptureSession1) msg.obj);
                break;
            case MSG_SHUTTER:
                CameraDevice1.callShutter(CameraDevice1.this);
                break;
            case MSG_PICTURE:
                CameraDevice1.callPictureData(CameraDevice1.this, (byte[]) msg.obj);
                break;
            default:
                break;
            }

            return false;
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            try {
                camera.cancelAutoFocus();
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFocusAreas(null);
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                camera.setParameters(parameters);
            } catch (Exception e) {
                Logger.logException(TAG, "", e);
            }
            // arg1 carries the result, with nonzero meaning success. MSG_UNUSED appears only as
            // this arg1 value and never as a what code, so sharing value 1 with MSG_PREVIEW_FRAME
            // does not clash.
            getHandler(CameraDevice1.this).obtainMessage(MSG_AUTO_FOCUS, success ? MSG_UNUSED : 0, 0).sendToTarget();
        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            getHandler(CameraDevice1.this).obtainMessage(MSG_PICTURE, data).sendToTarget();
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            getHandler(CameraDevice1.this).obtainMessage(MSG_PREVIEW_FRAME, data).sendToTarget();
        }

        @Override
        public void onError(int error, Camera camera) {}

        @Override
        public void onShutter() {
            getHandler(CameraDevice1.this).obtainMessage(MSG_SHUTTER).sendToTarget();
        }
    }

    public final CameraCallbacks callbacks = new CameraCallbacks();
    public final Camera camera;
    public final StateCallback stateCallback;
    /**
     * A slot is set to null when its frame comes back and is reused by queuePreviewBuffer, so the
     * list grows only when every slot is busy.
     */
    public final ArrayList<RecycledBuffer<ByteBuffer>> frameBuffers = new ArrayList<>();
    public final Handler handler;
    public final Handler uiHandler;
    public final CameraCapabilities capabilities;
    public final HandlerThread thread;

    /**
     * Last config passed to applyConfig; it is null until the first call, which makes both change
     * checks report true.
     */
    public CameraConfig config;
    public int cameraId;
    /**
     * Set by startSmoothZoom and cleared only by stopSmoothZoom.
     */
    public boolean smoothZooming;
    public CameraCaptureSession1 session;

    public static final int MSG_UNUSED = 1;
    public static final int MSG_FLUSH_BUFFERS = 2;
    public static final int MSG_RELEASE_CAMERA = 3;
    public static final int MSG_CLOSE_SESSION = 4;
    public static final int MSG_AUTO_FOCUS = 5;
    public static final int MSG_SHUTTER = 6;
    public static final int MSG_PICTURE = 7;
    public static final int MSG_PREVIEW_FRAME = 1;

    public interface StateCallback {
        void onOpened(final CameraDevice1 camera);
        void onClosed(CameraDevice1 cameraDevice1);
        void onError(CameraDevice1 camera, int error, Exception exception);
    }

    public CameraDevice1(int cameraId, Camera camera, CameraCapabilities capabilities, HandlerThread thread
            , StateCallback stateCallback, Handler uiHandler)
    {
        this.cameraId = cameraId;
        this.camera = camera;
        this.stateCallback = stateCallback;
        this.uiHandler = uiHandler;
        this.capabilities = capabilities;
        this.thread = thread;
        // Messages and Runnables posted here run in order on the given thread's looper.
        handler = new Handler(thread.getLooper(), callbacks);
        camera.setErrorCallback(callbacks);
    }

    public static StateCallback getStateCallback(CameraDevice1 device) {
        return device.stateCallback;
    }

    public static Handler getHandler(CameraDevice1 device) {
        return device.handler;
    }

    public static void callCreateSession(CameraDevice1 device, List list, CameraCaptureSession1.StateCallback callback,
            Handler handler)
    {
        device.createSession(list, callback, handler);
    }

    public static void callFlushBuffers(CameraDevice1 device) {
        device.refillBuffers();
    }

    public static void callShutter(CameraDevice1 device) {
        device.onShutter2();
    }

    public static void callPictureData(CameraDevice1 device, byte[] data) {
        device.onPictureData(data);
    }

    public static void callAutoFocus(CameraDevice1 device, boolean success) {
        device.notifyAutoFocus(success);
    }

    public static void callPreviewFrame(CameraDevice1 device, byte[] data) {
        device.onPreviewFrame3(data);
    }

    public static void callStopPreview(CameraDevice1 device) {
        device.releaseCamera();
    }

    public static void callCloseSession(CameraDevice1 device, CameraCaptureSession1 session) {
        device.onSessionClosed(session);
    }

    public void setPreviewDisplay(SurfaceHolder holder) throws Exception {
        camera.setPreviewDisplay(holder);
    }

    public final void setSession(CameraCaptureSession1 session) {
        // The old session is shut down before the new one binds the display, so only one session
        // drives preview at a time.
        CameraCaptureSession1 oldSession = this.session;
        if (null != oldSession) {
            oldSession.shutdown();
        }
        this.session = session;
        if (null != session) {
            session.bindPreview();
        }

    }

    public final void onShutter2(){
        CameraCaptureSession1 cameraCaptureSession= session;
        if (null == cameraCaptureSession) {
            return;
        }
        // Shutter events reach the session, whose onIdle does nothing.
        cameraCaptureSession.onIdle();
    }

    public final void applySmoothZoom() {
        try {
            // Any smooth zoom already running is stopped before the new target starts; errors are
            // logged and not rethrown.
            if (smoothZooming) {
                stopSmoothZoom();
            }
            startSmoothZoom(config.zoom);
        } catch (Exception ex) {
            Logger.logException(TAG, "smooth zoom", ex);
        }
    }

    public void startPreview() throws Exception {
        // With this callback, frames are delivered only into arrays added with addCallbackBuffer,
        // so buffers must be queued before frames arrive.
        camera.setPreviewCallbackWithBuffer(callbacks);
        camera.startPreview();
    }

    public final void startSmoothZoom(int value) throws Exception{
        camera.startSmoothZoom(value);
        smoothZooming = true;
    }

    public void stopPreview() throws Exception {
        camera.stopPreview();
    }

    public final void stopSmoothZoom() throws Exception{
        camera.stopSmoothZoom();
        smoothZooming = false;
    }

    public void takePicture() throws Exception {
        // The same callbacks object serves as shutter and JPEG callback; raw and postview data are
        // not requested.
        camera.takePicture(callbacks, null, null, callbacks);
    }

    public final void updateZoomInfo() throws Exception {
        final CameraCapabilities capabilities = this.capabilities;
        if (!capabilities.zoomSupported) {
            return;
        }

        final CameraConfig captureInfo = this.config;

        // Zoom limits are cached per preview size and indexed like capabilities.previewSizes; a
        // size that is not listed is logged and left alone.
        int size_idx = SizeUtil.indexOf(capabilities.previewSizes, captureInfo.previewSize);
        if (size_idx < 0) {
            Logger.errorFormat(TAG, "unexpected current preview size: %dx%d"
                    , captureInfo.previewSize[0]
                    , captureInfo.previewSize[1]);
            return;
        }
        // Zero marks an entry not yet read, so parameters are queried only the first time each
        // size is used. Example: with size index 2 in use, maxZoom[2] and zoomRatios[2] are filled
        // once.
        if (0 == capabilities.maxZoom[size_idx]) {
            Camera.Parameters parameters = camera.getParameters();
            capabilities.maxZoom[size_idx] = parameters.getMaxZoom();
            capabilities.zoomRatios[size_idx] = CameraParameterUtil.toZoomRatioArray(parameters.getZoomRatios());
        }
    }

    public Camera getCamera(){return camera;}

    public CameraCapabilities getCapabilities() {
        return capabilities;
    }

    public boolean isPreviewSizeChanged(CameraConfig config) {
        CameraConfig currentConfig = this.config;

        if (null == currentConfig) {
            return true;
        }
        else {
            // Compares the previewSize arrays by identity, so only the same array object counts as
            // unchanged.
            return currentConfig.previewSize != config.previewSize;
        }
    }

    public final boolean isZoomChanged(CameraConfig config) {
        CameraConfig captureInfo = this.config;
        if (null == captureInfo) {
            return true;
        }
        else {
            return captureInfo.zoom != config.zoom;
        }
    }

    public void postFocus(final CameraCaptureSession1 session, final Camera.Area area) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                session.focusAt(area);
            }
        });
    }

    public void postTakePicture(final CameraCaptureSession1 session, final CameraConfig captureInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                session.takePicture(captureInfo);
            }
        });
    }

    public void postClose(CameraCaptureSession1 session) {
        // Close goes through a message, so it runs on the camera thread after work posted earlier.
        handler.obtainMessage(MSG_CLOSE_SESSION, session).sendToTarget();
    }

    public void postFlushBuffers() {
        handler.obtainMessage(MSG_FLUSH_BUFFERS).sendToTarget();
    }

    public void postReconfigure(final CameraCaptureSession1 session, final CameraConfig config) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                session.reconfigure(config);
            }
        });
    }

    public final RecycledBuffer<ByteBuffer> findBuffer(byte[] data) {
        // Matches by array identity, since the camera returns the same byte arrays it was given.
        for (int i = 0, size = frameBuffers.size(); i < size; ++i) {
            RecycledBuffer<ByteBuffer> buffer = frameBuffers.get(i);
            if (null != buffer && data == buffer.get().array()) {
                // Clearing the slot passes ownership to the caller and frees the slot for reuse;
                // an array not found, for example after releaseBuffers, yields null.
                frameBuffers.set(i, null);
                return buffer;
            }
        }
        return null;
    }

    public final void notifyClosed() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                getStateCallback(CameraDevice1.this).onClosed(CameraDevice1.this);
            }
        });
    }

    public void postReleaseCamera() {
        // Queued behind earlier work, so pending camera tasks run before the release.
        handler.sendEmptyMessage(MSG_RELEASE_CAMERA);
    }

    public CameraConfig.ConfigBuilder newCaptureInfo() {
        return new CameraConfig.ConfigBuilder(capabilities);
    }

    public void postCreateSession(final List<Object> list, final CameraCaptureSession1.StateCallback callback,
            final Handler handler)
    {
        // The session is built on the camera thread; the handler argument is where its state
        // callbacks run, and it may differ from this.handler.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                callCreateSession(CameraDevice1.this, list, callback, handler);
            }
        });
    }

    public boolean queuePreviewBuffer(@PassRef RecycledBuffer<ByteBuffer> buffer) {
        try {
            // The buffer's reference is owned here; on failure it is released, and returning false
            // tells the session not to count it.
            camera.addCallbackBuffer(buffer.get().array());
        } catch (Exception e) {
            Logger.logException(TAG, "failed to add preview buffer", e);
            buffer.release();
            return false;
        }

        int emptyBufferIndex = -1;
        // With no break, the last empty slot is chosen; if there is none, the list grows.
        for (int i = 0, size = frameBuffers.size(); i < size; ++i) {
            if (null == frameBuffers.get(i)) {
                emptyBufferIndex = i;
            }
        }
        if (emptyBufferIndex >= 0) {
            frameBuffers.set(emptyBufferIndex, buffer);
        }
        else {
            frameBuffers.add(buffer);
        }

        return true;
    }

    public void startAutoFocus() throws Exception {
        camera.autoFocus(callbacks);
    }

    public final void notifyAutoFocus(boolean success) {
        CameraCaptureSession1 cameraCaptureSession = session;
        if(null == cameraCaptureSession)
            return;
        cameraCaptureSession.notifyAutoFocus(success);
    }

    public void releaseBuffers() {
        // Drops the references of buffers the camera has not returned. Clearing the list leaves
        // late frames in those arrays unmatched, so onPreviewFrame3 discards them.
        for (RecycledBuffer<ByteBuffer> buffer : frameBuffers) {
            if (null == buffer) {
                continue;
            }
            buffer.release();
        }
        frameBuffers.clear();
    }

    public final void releaseCamera() {
        // Shuts the session down first, so preview stops and its buffers are freed before the
        // camera is released.
        setSession(null);
        try {
            camera.release();
        } catch (Exception e) {
            Logger.logException(TAG, "error releasing Camera", e);
        }
        // quitSafely lets messages already due finish and then ends the thread; onClosed is
        // delivered on the UI handler.
        thread.quitSafely();
        notifyClosed();
    }

    public final void onSessionClosed(CameraCaptureSession1 session) {
        // A close for a session that is no longer current is ignored.
        if (this.session != session) {
            return;
        }
        setSession(null);
    }

    public final void onPictureData(byte[] data) {
        CameraCaptureSession1 cameraCaptureSession= session;
        if (null == cameraCaptureSession) {
            return;
        }
        cameraCaptureSession.onPictureTaken(data,null);
    }

    public int applyConfig(CameraConfig config, boolean reconfigure) throws Exception {
        Camera.Parameters parameters = camera.getParameters();

        camera.setDisplayOrientation(config.displayOrientation);
        parameters.setPreviewSize(config.previewSize[0], config.previewSize[1]);
        parameters.setPreviewFormat(config.previewFormat);
        parameters.setPreviewFpsRange(config.previewFpsRange[0], config.previewFpsRange[1]);

        parameters.setPictureSize(config.pictureSize[0], config.pictureSize[1]);
        parameters.setPictureFormat(config.pictureFormat);

        {
            // Flash and focus modes are set only when the helper yields a value; otherwise the
            // camera keeps its current mode.
            String flash_mode = CameraParameterUtil.getFlashMode(config.flashMode, parameters);
            if (null != flash_mode) {
                parameters.setFlashMode(flash_mode);
            }
        }
        {
            String focus_mode = CameraParameterUtil.getFocusMode(config.focusMode);
            if (null != focus_mode) {
                parameters.setFocusMode(focus_mode);
            }
        }
        // bit 1: the zoom value is applied later through smooth zoom
        int zoom_flags = 0;
        {
            if (capabilities.videoStabilizationSupported) {
                parameters.setVideoStabilization(config.videoStabilization);
            }
            final CameraCapabilities capabilities = this.capabilities;
            parameters.setRecordingHint(config.recordingHint);
            if (capabilities.zoomSupported) {
                // After a size change (the session passes size_changed as reconfigure), or without
                // smooth zoom support, zoom is set directly. Otherwise only a changed zoom sets
                // bit 1, so the caller animates to it after preview starts. Example: smooth zoom
                // supported, same size, zoom going from 0 to 10 gives flags 1, and applyZoom then
                // runs applySmoothZoom to 10.
                if (reconfigure || !capabilities.smoothZoomSupported) {
                    parameters.setZoom(config.zoom);
                }
                else {
                    if (isZoomChanged(config)) {
                        zoom_flags |= 1;
                    }
                }
            }
        }
        camera.setParameters(parameters);

        // Recorded only after setParameters succeeds, so a rejected config leaves the previous one
        // current. isZoomChanged above had to see the old value, and updateZoomInfo reads the new
        // one.
        this.config = config;
        try {
            updateZoomInfo();
        } catch (Exception e) {
            // A failed zoom-limit lookup is logged and does not fail the configuration.
            Logger.logException(TAG, "doUpdateZoomInfo", e);
        }

        return zoom_flags;
    }

    public final void createSession(List<Object> list, CameraCaptureSession1.StateCallback callback, Handler handler) {
        // The new session replaces any current one, which is shut down first.
        setSession(new CameraCaptureSession1(this, list,callback, handler));
    }

    public void applyZoom(int flags) throws Exception{
        if ((flags & 1) > 0) {
            applySmoothZoom();
        }
    }

    public final void refillBuffers(){
        CameraCaptureSession1 cameraCaptureSession=session;
        if (null == cameraCaptureSession) {
            return;
        }
        cameraCaptureSession.refillBuffers();
    }

    public final void onPreviewFrame3(byte[] data) {
        // Arrays not tracked in frameBuffers belong to released buffers and are dropped.
        RecycledBuffer<ByteBuffer> buffer = findBuffer(data);
        if (null == buffer) {
            Logger.warn(TAG, "discarding obsoleted preview frame: " + data);
            return;
        }
        CameraCaptureSession1 cameraCaptureSession=session;
        if (null == cameraCaptureSession) {
            Logger.error(TAG, "unexpected preview buffer: " + buffer);
            // With no session the frame has no consumer, so its reference is released here.
            buffer.release();
            return;
        }
        cameraCaptureSession.onPreviewFrame2(buffer);
    }

    public void setFocusArea(Camera.Area... areas) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Switches to FOCUS_MODE_AUTO so autoFocus uses these areas; onAutoFocus clears them
            // again afterwards.
            parameters.setFocusAreas(Arrays.asList(areas));
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(parameters);
        } catch (Exception e) {
            Logger.logException(TAG, "failed to apply zoom value", e);
        }
    }
}
