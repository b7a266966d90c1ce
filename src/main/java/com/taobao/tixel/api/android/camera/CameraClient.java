package com.taobao.tixel.api.android.camera;

import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

/**
 * abstracts camera device controls
 */
public interface CameraClient {
    /**
     * Receives camera lifecycle notifications: open, configure, preview start, stop, and errors
     * with a numeric code plus the exception.
     */
    public interface Callback {
        /**
         * lifecycle callback: An error occurred from camera device
         */
        void onError(CameraClient client, int errno, @NonNull Exception exception);

        /**
         * lifecycle callback: camera device opened
         */
        void onOpen(CameraClient client);

        /**
         * lifecycle callback: camera configured somehow
         */
        void onConfigure(CameraClient client);

        /**
         * lifecycle callback: camera started to produce preview frames
         */
        void onPreviewStart(CameraClient client);

        /**
         * lifecycle callback: camera stopped
         */
        void onStop(CameraClient client);
    }

    /**
     * Reports whether auto focus became active; the client argument lets one callback serve
     * several clients.
     */
    interface AutoFocusCallback {
        /**
         * @param activeStatus  auto focus status
         * @param ignore    option to chain additional CallBack
         */
        void onAutoFocus(boolean activeStatus, CameraClient ignore);
    }

    /**
     * Controls whether a camera is used or permited to be turned on
     */
    void setPermissionGranted(boolean isGranted);

    /**
     * set facing of the device
     *
     * @param facing direction of the camera device
     */
    void setFacing(int facing);

    int getFacing();

    boolean hasFrontFacingCamera();

    boolean hasFlashlight();

    boolean getFlashlight();

    void setFlashlight(boolean on);

    /**
     * start camera: open, configure and turn on
     * add all outputTargets for the first configuration
     */
    void start();

    /**
     * add one camera feed target
     */
    void addOutputTarget(SurfaceHolder holder);

    /**
     * Buffer width and height describe the frames the camera produces, which can differ from the
     * display size and rotation below.
     */
    int getPreviewBufferWidth();

    int getPreviewBufferHeight();

    int getPreviewDisplayWidth();

    int getPreviewDisplayHeight();

    int getPreviewDisplayRotation();

    boolean isPreviewDataMirrored();

    /**
     * Per setDisplayRotation, the rotation passed there is used only to build a texture matrix.
     */
    float[] getPreviewDisplayMatrix();

    /**
     * Tell camera device the current device rotation. ONLY used to build a video texture matrix.
     *
     * @param rotation  Surface.ROTATION_0 for portrait; Surface.ROTATION_90 for landscape
     */
    void setDisplayRotation(int rotation);

    /**
     * The focus point is given in preview coordinates; the result arrives later through the
     * callback.
     */
    void autoFocus(float previewX, float previewY, float dimension, AutoFocusCallback callback);

    /**
     * Only a direction is passed, so each call zooms one step in or out.
     */
    void zoom(boolean zoomIn);

    boolean isAutoFocusActive();

    /**
     * Receivers added here get preview frames; remove them with the same instance.
     */
    void addCameraPreviewReceiver(PreviewReceiver consumer);

    void removeCameraPreviewReceiver(PreviewReceiver consumer);

    void addPictureReceiver(PictureReceiver receiver);

    void removePictureReceiver(PictureReceiver receiver);

    /**
     * The picture is not returned; it is delivered to receivers registered with
     * addPictureReceiver.
     */
    void takePicture();

    void setVideoStrategy(@NonNull VideoStrategy strategy);

    /**
     * Counterpart of start: stops the device it opened and configured.
     */
    void stop();
}
