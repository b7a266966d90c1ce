/*
 * Tracks camera-preview geometry, an aspect-ratio mode and device orientation, and from them
 * derives the viewfinder size, the output video size stored in the Project, and a 3x3 transform
 * from preview to output. setInputVideo and an accepted setDeviceOrientation each rerun
 * doVideoConfigurationChanged, which writes both sizes and rebuilds videoOutputTransform in place.
 * setVideoAspectRatioMode only stores the mode, so a new mode takes effect at the next recompute.
 * newRecorderCreateInfo bundles these values with audio settings and an output path.
 * Recording-state queries all read the Recorder's getRecordingState, where 0 counts as ready.
 */
package com.zalnotra.android.videoproduction.features.home;

import android.content.Context;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.zalnotra.android.videoproduction.missing.ProjectCompat;
import com.zalnotra.android.videoproduction.utils.Matrix3;
import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mediaengine.Recorder;
import recorder.RecorderCreateInfo;

public class RecorderModel {

    /**
     * Speed factors from 3x (F2) down to one third (S2), with level 0 at normal speed.
     */
    public static final float SPEED_LEVEL_F2 = 3f;
    public static final float SPEED_LEVEL_F1 = 2f;
    public static final float SPEED_LEVEL_0 = 1f;
    public static final float SPEED_LEVEL_S1 = 1f / 2;
    public static final float SPEED_LEVEL_S2 = 1f / 3;

    private static final String TAG = "RecorderModel";

    private final Context context;

    private final AudioCaptureDevice audioCapture;
    private final Project project;

    private final int videoSpeedLevel = 0;

    /**
     * Raw preview size before rotation; these defaults are used until setInputVideo supplies the
     * real input.
     */
    private int previewWidth = 540;
    private int previewHeight = 960;
    private int previewRotation = 0;
    /**
     * Identity until setInputVideo copies nine values from the caller's matrix into this same
     * array.
     */
    private final float[] previewTransform = new float[]{
        1, 0, 0,
        0, 1, 0,
        0, 0, 1,
    };

    /**
     * When non-null, entries 0 to 2 give a vertical padding chosen by aspect mode; when null, no
     * padding is applied.
     */
    private int[] mRatioPadding;

    /**
     * Mode 1 is 1:1, 2 is 16:9 and 3 is 3:4; 0 and any unrecognised value give 9:16.
     */
    private int videoAspectRatioMode = 0;

    /**
     * Rebuilt in place on every recompute and handed out by reference, so holders of the array see
     * each update.
     */
    private final float[] videoOutputTransform = new float[]{
        1, 0, 0,
        0, 1, 0,
        0, 0, 1,
    };

    private int deviceOrientation;

    private int viewfinderWidth;
    private int viewfinderHeight;

    private boolean autoRotate;

    /**
     * Follows deviceOrientation only while auto-rotate is allowed; otherwise it keeps its last
     * value, 0 at start.
     */
    private int videoOutputRotation;

    public RecorderModel(
        Context appContext,
        AudioCaptureDevice audioCapture,
        Project project,
        @NonNull Recorder mediaRecorder) {
        this.context = appContext;
        this.audioCapture = audioCapture;
        this.project = project;
        // Runs before mediaRecorder is assigned; this works because autoRotate starts false, so
        // isAutoRotateDisabled returns before it calls isRecording.
        doVideoConfigurationChanged();

        this.mediaRecorder = mediaRecorder;
    }


    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }


    /**
     * Fits the chosen aspect ratio inside the rotated preview, rounds to even sizes, stores the
     * output size in the Project and builds the centre-rotate-recentre transform.
     */
    private void doVideoConfigurationChanged() {
        if (!isAutoRotateDisabled()) {
            videoOutputRotation = deviceOrientation;
        }

        int width = getPreviewDisplayWidth();
        int height = getPreviewDisplayHeight();

        int outputAspectRatioNumerator;
        int outputAspectRatioDenominator;
        switch (videoAspectRatioMode) {
            default:
                outputAspectRatioNumerator = 9;
                outputAspectRatioDenominator = 16;
                break;
            case 1:
                outputAspectRatioNumerator = 1;
                outputAspectRatioDenominator = 1;
                break;
            case 2:
                outputAspectRatioNumerator = 16;
                outputAspectRatioDenominator = 9;
                break;
            case 3:
                outputAspectRatioNumerator = 3;
                outputAspectRatioDenominator = 4;
                break;
        }

        // In unrotated output the ratio is used the other way round, so that the comparison below
        // is width * num against height * den.
        if (90 != videoOutputRotation && 270 != videoOutputRotation) {
            int t = outputAspectRatioNumerator;
            outputAspectRatioNumerator = outputAspectRatioDenominator;
            outputAspectRatioDenominator = t;
        }

        final int matchWidth = width * outputAspectRatioNumerator;
        final int matchHeight = height * outputAspectRatioDenominator;

        // Keeps whichever side is limiting; e.g. 540x960 in mode 2 gives num 9, den 16, 4860 <
        // 15360, so width 540 and height 4860 / 16 = 303.
        if (matchWidth < matchHeight) {
            viewfinderWidth = width;
            viewfinderHeight = matchWidth / outputAspectRatioDenominator;
        } else {
            viewfinderWidth = matchHeight / outputAspectRatioNumerator;
            viewfinderHeight = height;
        }

        // Rounds each side down to an even number, so the 303 above becomes 302.
        viewfinderWidth = (viewfinderWidth / 2) * 2;
        viewfinderHeight = (viewfinderHeight / 2) * 2;

        int videoOutputWidthAsRequested = viewfinderWidth;
        int videoOutputHeightAsRequested = viewfinderHeight;

        // For 90 or 270 degree output the requested video is the viewfinder turned sideways.
        if (90 == videoOutputRotation || 270 == videoOutputRotation) {
            int t = videoOutputWidthAsRequested;
            videoOutputWidthAsRequested = videoOutputHeightAsRequested;
            videoOutputHeightAsRequested = t;
        }

        // getVideoOutputWidth and getVideoOutputHeight read these values back from the Project.
        ProjectCompat.setVideoSize(project, videoOutputWidthAsRequested, videoOutputHeightAsRequested);

        int padding = 0;
        if (mRatioPadding != null) {
            switch (getVideoAspectRatioMode()) {
                case 1:
                    padding = mRatioPadding[1];
                    break;
                case 2:
                    padding = mRatioPadding[2];
                    break;
                case 3:
                    // Mode 3 reads entry 0, mode 1 entry 1 and mode 2 entry 2; mode 0 keeps
                    // padding 0.
                    padding = mRatioPadding[0];
                    break;
                default:
                    break;
            }
        }
        // Moves the preview centre, shifted by half the padding, to the origin, so that the
        // optional rotation turns about that centre before the last step moves it to the centre of
        // the output frame.
        Matrix3.setTranslate(-width / 2, (-height + padding) / 2, videoOutputTransform);

        if (0 != videoOutputRotation) {
            Matrix3.postRotateZ(videoOutputTransform, 0, 0, (float) (videoOutputRotation * Math.PI / 180), videoOutputTransform);
        }

        Matrix3.postTranslate(videoOutputTransform, videoOutputWidthAsRequested / 2, videoOutputHeightAsRequested / 2, videoOutputTransform);
    }

    /**
     * True only when a recorder exists and reports state 0, the same test as isRecorderReady.
     */
    public boolean beforeStartRecord() {
        if (null == mediaRecorder) {
            return false;
        }

        if (mediaRecorder.getRecordingState() != 0) {
            return false;
        }
        return true;
    }

    /**
     * At 90 or 270 degrees the displayed height is the raw preview width; getPreviewDisplayWidth
     * swaps the same way.
     */
    public int getPreviewDisplayHeight() {
        switch (this.previewRotation) {
            case 90:
            case 270:
                return this.previewWidth;
            default:
                return this.previewHeight;
        }
    }

    public int getPreviewDisplayWidth() {
        switch (this.previewRotation) {
            case 90:
            case 270:
                return this.previewHeight;
            default:
                return this.previewWidth;
        }
    }

    public int getVideoAspectRatioMode() {
        return this.videoAspectRatioMode;
    }

    public int getVideoOutputHeight() {
        return this.project.getHeight();
    }

    /**
     * Returns the live internal array, not a copy; writing into it changes this model's transform.
     */
    public float[] getVideoOutputTransform() {
        return videoOutputTransform;
    }

    public int getVideoOutputWidth() {
        return this.project.getWidth();
    }

    public int getViewfinderHeight() {
        return this.viewfinderHeight;
    }

    public int getViewfinderWidth() {
        return this.viewfinderWidth;
    }

    /**
     * Auto-rotate is allowed only when autoRotate is set, no recording is running and the mode is
     * the 16:9 landscape mode 2.
     */
    public boolean isAutoRotateDisabled() {
        if (!autoRotate) {
            return true;
        }

        if (isRecording()) {
            return true;
        }

        if (!isVideoLandscape()) {
            return true;
        }

        return false;
    }

    public boolean isDeviceLandscape() {
        return (90 == this.deviceOrientation || 270 == this.deviceOrientation);
    }

    /**
     * States 1, 2 and 3 count as busy; a missing recorder is never busy.
     */
    public boolean isRecorderBusy() {
        if (null == mediaRecorder) {
            return false;
        }

        int status = mediaRecorder.getRecordingState();
        switch (status) {
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    public boolean isRecorderReady() {
        if (null == mediaRecorder) {
            return false;
        }

        int status = mediaRecorder.getRecordingState();

        if (status != 0) {
            return false;
        }

        return true;
    }

    /**
     * Only states 1 and 3 count as recording, so state 2 is busy but not recording.
     */
    public boolean isRecording() {
        if (null == mediaRecorder) {
            return false;
        }

        int status = mediaRecorder.getRecordingState();
        if (status == 1 || status == 3) {
            return true;
        }

        return false;
    }

    public boolean isVideoLandscape() {
        return 2 == this.videoAspectRatioMode;
    }

    public RecorderCreateInfo newRecorderCreateInfo() {
        RecorderCreateInfo createInfo = new RecorderCreateInfo();

        File dir = context.getExternalCacheDir();
        // Millisecond timestamp, so each call outside the same millisecond gets its own file in
        // the external cache directory.
        String dateString = new SimpleDateFormat("yyyyMMdd-HH-mm-ss-SSS", Locale.getDefault()).format(new Date());
        File file = new File(dir, dateString + ".mp4");
        createInfo.path = file.getAbsolutePath();

        // Without an active capture format, falls back to one channel at the Project's sample
        // rate.
        final MediaFormat audioFormat = audioCapture.getActiveFormat();
        if (null != audioFormat) {
            createInfo.audioChannelCount = pa0.c.d(audioFormat);
            createInfo.audioSampleRate = pa0.c.m(audioFormat);
        } else {
            createInfo.audioChannelCount = 1;
            createInfo.audioSampleRate = project.getAudioSampleRate();
        }

        createInfo.videoWidth = getVideoOutputWidth();
        createInfo.videoHeight = getVideoOutputHeight();
        createInfo.width = getPreviewDisplayWidth();
        createInfo.height = getPreviewDisplayHeight();
        // The source holds nine values, so createInfo.transform must be no longer than that or
        // arraycopy throws.
        System.arraycopy(getVideoOutputTransform(), 0, createInfo.transform, 0, createInfo.transform.length);
        createInfo.speed = getVideoSpeed();

        return createInfo;
    }

    /**
     * Returns true only when the orientation changed and auto-rotate allowed a recompute; an
     * orientation seen again returns false at once.
     */
    public boolean setDeviceOrientation(int deviceOrientation) {
        if (this.deviceOrientation == deviceOrientation) {
            return false;
        }

        this.deviceOrientation = deviceOrientation;

        if (isAutoRotateDisabled()) {
            return false;
        }

        doVideoConfigurationChanged();
        return true;
    }

    /**
     * The Project size set here is overwritten by the recompute below with the fitted output size.
     */
    public void setInputVideo(int width, int height, int rotation, float[] transformMatrix) {
        ProjectCompat.setVideoSize(project, width, height);
        this.previewWidth = width;
        this.previewHeight = height;
        this.previewRotation = rotation;
        System.arraycopy(transformMatrix, 0, this.previewTransform, 0, this.previewTransform.length);
        doVideoConfigurationChanged();
    }

    public void setVideoAspectRatioMode(int videoAspectRatioMode) {
        this.videoAspectRatioMode = videoAspectRatioMode;
    }

    private final Recorder mediaRecorder;

    /**
     * Always 1, whatever the speed constants above.
     */
    public float getVideoSpeed() {
        return 1.0f;
    }
}
