/*
 * Binds one preview session to a CameraDevice1: it sorts the supplied outputs into a display
 * surface, frame receivers and a picture receiver, then runs configuration, preview-buffer
 * cycling, focus and still capture. Requests such as updateSettings, autoFocus, applyConfig and
 * close only post work to the device's handler, and the device then calls reconfigure, focusAt,
 * takePicture and shutdown from there. Preview frames circulate through a pool of at most
 * MAX_IN_FLIGHT byte buffers queued with the camera. Each state change is reported to
 * StateCallback through the handler given at construction.
 */
package com.taobao.taopai.camera.v1;

import android.hardware.Camera;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.taobao.taopai.ref.ObjectRecycler;
import com.taobao.taopai.ref.PassRef;
import com.taobao.tixel.api.android.camera.PictureReceiver;
import com.taobao.tixel.api.android.camera.PreviewReceiver;

import cameracommon.CameraCapabilities;

import logging.Logger;

import mediacommon.PreviewConfiguration;
import mediacommon.RecycledBuffer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class CameraCaptureSession1 {
    public static final String TAG = "CameraCaptureSession1";
    /**
     * Upper bound on buffers queued with the camera at once; also the capacity given to the buffer
     * pool.
     */
    public static final int MAX_IN_FLIGHT = 3;

    public final CameraDevice1 device;
    public final StateCallback callback;
    public final SurfaceHolder surfaceHolder;
    public final Handler handler;
    public final PreviewReceiver[] previewReceivers;
    public final PictureReceiver pictureReceiver;
    /**
     * Set while a focus request is outstanding; cleared before its callback is called.
     */
    public Camera.AutoFocusCallback pendingAutoFocus;
    public ObjectRecycler<ByteBuffer, RecycledBuffer<ByteBuffer>> bufferRecycler;

    /**
     * Buffers handed to the camera and not yet returned as frames.
     */
    public int inFlightBuffers= 0;
    /**
     * Set by shutdown; stops onPictureTaken from restarting preview.
     */
    public boolean closed;

    public CameraCaptureSession1(CameraDevice1 device, List<Object> surfaces, StateCallback callback, Handler handler) {
        this.device = device;
        this.callback = callback;
        this.handler = handler;

        List<PreviewReceiver> previewReceiverList = new ArrayList<>();
        SurfaceHolder surfaceHolder = null;
        PictureReceiver pictureReceiver = null;
        // Outputs of other types are ignored. For SurfaceHolder and PictureReceiver the last one
        // in the list wins, and an object that is both a PreviewReceiver and a PictureReceiver is
        // kept only as a preview receiver.
        for (Object surface : surfaces) {
            if (surface instanceof SurfaceHolder) {
                surfaceHolder = (SurfaceHolder) surface;
            }
            else if (surface instanceof PreviewReceiver) {
                previewReceiverList.add((PreviewReceiver) surface);
            }
            else if (surface instanceof PictureReceiver) {
                pictureReceiver = (PictureReceiver) surface;
            }
        }
        this.surfaceHolder = surfaceHolder;
        this.previewReceivers = previewReceiverList.toArray(new PreviewReceiver[] {});
        this.pictureReceiver = pictureReceiver;
    }

    public static StateCallback getCallback(CameraCaptureSession1 session) {
        return session.callback;
    }

    public void autoFocus(Camera.Area area, Camera.AutoFocusCallback autoFocusCallback) {
        // Only one focus request at a time; a second one is logged and dropped, and its callback
        // is never called.
        if (null != pendingAutoFocus) {
            Logger.error(TAG, "auto focus already started");
            return;
        }
        pendingAutoFocus = autoFocusCallback;
        device.postFocus(this, area);
    }

    /**
     * Given to the buffer pool as its callback; it asks the camera thread to top up the queued
     * buffers.
     */
    public final void recycleBuffer(ObjectRecycler<?, ?> objectRecycler){
        flushBuffers(objectRecycler);
    }

    public void applyConfig(CameraConfig config) {
        // Passes config through to takePicture, which runs on the camera thread.
        device.postTakePicture(this, config);
    }

    public void close() {
        device.postClose(this);
    }

    public final void queueBuffers() {
        // Stops early when the pool has no free buffer or the camera refuses one; the device
        // releases a refused buffer, so it is not counted.
        while (inFlightBuffers < MAX_IN_FLIGHT) {
            RecycledBuffer<ByteBuffer> buffer = bufferRecycler.acquire();
            if (null == buffer) {
                break;
            }
            if (!device.queuePreviewBuffer(buffer)) {
                break;
            }
            ++inFlightBuffers;
        }
    }

    public void focusAt(Camera.Area area) {
        try {
            // Devices that report zero focus areas still run auto focus, just without a region.
            if (device.getCapabilities().maxFocusAreas > 0) {
                device.setFocusArea(area);
            }
            // The result comes back through the device's auto focus callback and ends in
            // notifyAutoFocus.
            device.startAutoFocus();
        } catch (Exception e) {
            notifyConfigureFailed(e);
        }
    }

    public void notifyAutoFocus(boolean success) {
        Camera.AutoFocusCallback autoFocusCallback = pendingAutoFocus;
        if(null == autoFocusCallback)
            return;
        // Cleared before calling out, so the callback can start another focus request.
        pendingAutoFocus = null;
        autoFocusCallback.onAutoFocus(success, null);
    }

    public void takePicture(CameraConfig config) {
        try {
            device.takePicture();
        } catch (Exception e) {
            notifyConfigureFailed(e);
        }
    }

    public void onPictureTaken(byte[] data, Object extraData) {
        // Android stops preview after taking a picture, so preview is restarted here unless the
        // session was shut down meanwhile.
        if (null != pictureReceiver)
            pictureReceiver.onPictureData(data, extraData);
        if(!closed){
            try {
                device.startPreview();
            } catch (Exception e) {
                notifyConfigureFailed(e);
            }
        }
    }

    public final void initBuffers(CameraConfig captureInfo) {
        int[] frameSize = captureInfo.previewSize;
        // YUV 4:2:0 frame size with 16 pixels of padding on each dimension
        final int bufferSize= (frameSize[0] + 16)*(frameSize[1] + 16)*3/2;
        // Example: a 1280x720 preview gives 1296*736*3/2 = 1,430,784 bytes per buffer.
        bufferRecycler=new ObjectRecycler<ByteBuffer, RecycledBuffer<ByteBuffer>>(MAX_IN_FLIGHT,
                (objectRecycler)-> new RecycledBuffer<>(ByteBuffer.allocate(bufferSize), objectRecycler),
                this::recycleBuffer);
        // The new pool starts with nothing queued.
        inFlightBuffers = 0;
    }

    public void refillBuffers(){
        // Null after releaseBuffers until reconfigure builds a new pool, so refills requested in
        // between do nothing.
        if(null==bufferRecycler){
            return;
        }
        queueBuffers();
    }

    public void onPreviewFrame2(@PassRef RecycledBuffer<ByteBuffer> buffer) {
        // The camera has handed this buffer back, so it no longer counts as in flight.
        --inFlightBuffers;
        long timestamp = SystemClock.elapsedRealtimeNanos();
        buffer.setTimestamp(timestamp);
        Logger.verboseFormat(TAG, "preview frame %d", timestamp);
        try {
            for (PreviewReceiver receiver : previewReceivers) {
                // Each receiver gets a reference of its own, taken before it is passed; the release
                // in finally drops the reference passed in, so receivers keep theirs.
                buffer.retain();
                receiver.onPreviewFrame(buffer);
            }
        } finally {
            buffer.release();
        }
        // Replaces the buffer just consumed, if the pool has one free.
        queueBuffers();
    }

    public final void releaseBuffers() {
        inFlightBuffers = 0;
        // Releases the buffers still queued with the camera. Dropping the pool makes the next
        // reconfigure allocate buffers sized for the new preview.
        device.releaseBuffers();
        bufferRecycler=null;
    }

    public void reconfigure(CameraConfig config) {
        boolean size_changed = device.isPreviewSizeChanged(config);
        // Buffer size depends on preview size, so a size change stops preview and discards the old
        // buffers before the new parameters go in.
        if (size_changed) {
            try {
                device.stopPreview();
            } catch (Exception ignore) {}
            releaseBuffers();
        }

        int zoom_flags;
        try {
            zoom_flags = device.applyConfig(config, size_changed);
        } catch (Exception e) {
            notifyConfigureFailed(e);
            return;
        }

        // Buffers and receiver setup happen only when some receiver consumes frames and no pool
        // exists, that is the first time or after a size change.
        if (0 < previewReceivers.length && null == bufferRecycler) {
            initBuffers(config);
            queueBuffers();
            CameraCapabilities capabilities = device.getCapabilities();
            PreviewConfiguration info = new PreviewConfiguration();
            info.facing = capabilities.facing;
            info.orientation = capabilities.sensorOrientation;
            info.width = config.previewSize[0];
            info.height = config.previewSize[1];
            for (PreviewReceiver receiver : previewReceivers) {
                receiver.onPreviewConfigure(info);
            }
        }

        try {
            device.startPreview();
        } catch (Exception e) {
            notifyConfigureFailed(e);
            return;
        }
        try {
            // Runs after preview starts; bit 1 of zoom_flags, set by device.applyConfig, requests
            // a smooth zoom to the configured value.
            device.applyZoom(zoom_flags);
        } catch (Exception e) {
            notifyConfigureFailed(e);
            return;
        }

        // Reached only when every step succeeded; any failure has already reported
        // onConfigureFailed and returned.
        notifyActive();
    }

    public void onIdle(){
    }

    public void bindPreview(){
        try {
            // Called by the device when this session becomes current; a failure reports
            // onConfigureFailed and skips onConfigured.
            device.setPreviewDisplay(surfaceHolder);
        } catch (Exception e) {
            notifyConfigureFailed(e);
            return;
        }
        notifyConfigured();
    }

    public void shutdown(){
        try {
            // A failed stop is reported, but teardown continues.
            device.stopPreview();
        } catch (Exception e) {
            notifyConfigureFailed(e);
        }
        releaseBuffers();
        // Completes any waiting focus request with false, so its callback still fires.
        notifyAutoFocus(false);
        closed=true;
        notifyClosed();
    }

    public interface StateCallback {
        void onActive(CameraCaptureSession1 cameraCaptureSession1);
        void onConfigured(CameraCaptureSession1 cameraCaptureSession1);
        void onClosed(CameraCaptureSession1 cameraCaptureSession1);
        void onConfigureFailed(CameraCaptureSession1 cameraCaptureSession1, Exception exception);
    }

    public final void flushBuffers(ObjectRecycler<?, ?> objectRecycler) {
        device.postFlushBuffers();
    }

    public final void notifyActive() {
        // Callbacks run on the session's handler, not inline, after the work currently running
        // there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getCallback(CameraCaptureSession1.this).onActive(CameraCaptureSession1.this);
            }
        });
    }

    public final void notifyClosed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getCallback(CameraCaptureSession1.this).onClosed(CameraCaptureSession1.this);
            }
        });
    }

    public final void notifyConfigured() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getCallback(CameraCaptureSession1.this).onConfigured(CameraCaptureSession1.this);
            }
        });
    }

    public final void notifyConfigureFailed(final Exception exception) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getCallback(CameraCaptureSession1.this).onConfigureFailed(CameraCaptureSession1.this, exception);
            }
        });
    }

    public void updateSettings(CameraConfig config) {
        device.postReconfigure(this, config);
    }
}
