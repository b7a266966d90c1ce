/*
 * Builds RecorderCreateInfo records for a new recording from the camera's preview size and the
 * audio device's active format. Both methods name the output as a timestamped .mp4 file in the
 * app's external cache directory. create uses the full preview size for both size pairs. create2
 * also computes a crop to 1:1 or 9:16, writes it to the project's canvas, and copies a shared 3x3
 * transform into the info.
 */
package com.zalnotra.android.videoproduction.features.home;

import android.content.Context;
import android.media.MediaFormat;

import com.zalnotra.android.videoproduction.utils.Matrix3;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pa0.c;

import recorder.RecorderCreateInfo;

/**
 * 创建 录制的参数
 */
public class RecorderCreateInfoCreator {
    private static final String TAG = "RecorderCreateInfo";
    /**
     * The millisecond field keeps two recordings started in the same second from sharing a file
     * name.
     */
    private final static String PATTERN = "yyyyMMdd-HH-mm-ss-SSS";

    /**
     * Starts as the 3x3 identity. It is static and is passed to Matrix3 in create2's ratio-1
     * branch, so whatever Matrix3 writes there is kept for later calls and copied into each info.
     */
    private static final float[] videoOutputTransform = {1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F};

    public static RecorderCreateInfo create(Context context, CameraClient cameraClient, AudioCaptureDevice audioDevice, SessionClient sessionClient) {
        RecorderCreateInfo mRecorderCreateInfo = new RecorderCreateInfo();
        File sessionDirectory = context.getExternalCacheDir();
        String fileName = new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date());
        mRecorderCreateInfo.path = (new File(sessionDirectory, fileName + ".mp4").getAbsolutePath());
        mRecorderCreateInfo.videoWidth=(cameraClient.getPreviewDisplayWidth());
        mRecorderCreateInfo.videoHeight=(cameraClient.getPreviewDisplayHeight());
        mRecorderCreateInfo.width=(cameraClient.getPreviewDisplayWidth());
        mRecorderCreateInfo.height=(cameraClient.getPreviewDisplayHeight());
        MediaFormat audioFormat = audioDevice.getActiveFormat();
        // With an active format, the channel count and sample rate come from c.d and c.m.
        // Otherwise the code falls back to one channel and the project's sample rate.
        if (audioFormat != null) {
            mRecorderCreateInfo.audioChannelCount=(c.d(audioFormat));
            mRecorderCreateInfo.audioSampleRate=(c.m(audioFormat));
        } else {
            mRecorderCreateInfo.audioChannelCount=(1);
            mRecorderCreateInfo.audioSampleRate=(sessionClient.getProject().getAudioSampleRate());
        }
        return mRecorderCreateInfo;
    }

    public static RecorderCreateInfo create2(Context context, CameraClient cameraClient, AudioCaptureDevice audioDevice, SessionClient sessionClient, int ratio) {
        RecorderCreateInfo mRecorderCreateInfo = new RecorderCreateInfo();
        File sessionDirectory = context.getExternalCacheDir();
        String fileName = new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date());
        mRecorderCreateInfo.path = (new File(sessionDirectory, fileName + ".mp4").getAbsolutePath());

        int videoWidth = cameraClient.getPreviewDisplayWidth();
        int videoHeight = cameraClient.getPreviewDisplayHeight();
        // A ratio of 1 means 1:1, and any other value means 9:16.
        int units = 1 == ratio ? 1 : 9;
        int vals = 1 == ratio ? 1 : 16;

        // Crop to the target aspect ratio (1:1 or 9:16)
        int outputVideoWidth = ((videoWidth * vals) < (videoHeight * units)) ? (videoWidth) : ((videoHeight * units) / vals);
        int outputVideoHeight = ((videoWidth * vals) < (videoHeight * units)) ? ((videoWidth * vals) / units) : (videoHeight);

        // The canvas gets the crop before rounding. For example, a 721-wide crop sets the canvas
        // to 721, while the info below gets 720.
        sessionClient.getProject().getDocument().setCanvasSize(outputVideoWidth, outputVideoHeight);
        // Rounding width and height to even
        outputVideoWidth = (outputVideoWidth / 2) * 2;
        outputVideoHeight = (outputVideoHeight / 2) * 2;

        if (1 == ratio) {
            // The translation uses half the rounded size in each direction. For 720x720 it is -360
            // and then +360 on both axes.
            Matrix3.setTranslate(-outputVideoWidth / 2, -outputVideoHeight / 2, videoOutputTransform);
            Matrix3.postTranslate(videoOutputTransform, outputVideoWidth / 2, outputVideoHeight / 2, videoOutputTransform);
        }

        // Only ratio 1 records at the cropped size, while 9:16 keeps the full preview size. The
        // source width and height always stay at the preview size.
        mRecorderCreateInfo.videoWidth=(1 == ratio ? outputVideoWidth:cameraClient.getPreviewDisplayWidth());
        mRecorderCreateInfo.videoHeight=(1 == ratio ? outputVideoHeight:cameraClient.getPreviewDisplayHeight());
        mRecorderCreateInfo.width=(cameraClient.getPreviewDisplayWidth());
        mRecorderCreateInfo.height=(cameraClient.getPreviewDisplayHeight());
        MediaFormat audioFormat = audioDevice.getActiveFormat();
        if (audioFormat != null) {
            mRecorderCreateInfo.audioChannelCount=(c.d(audioFormat));
            mRecorderCreateInfo.audioSampleRate=(c.m(audioFormat));
        } else {
            mRecorderCreateInfo.audioChannelCount=(1);
            mRecorderCreateInfo.audioSampleRate=(sessionClient.getProject().getAudioSampleRate());
        }
        // Copies as many values as the info's own transform array holds, starting from the shared
        // matrix.
        System.arraycopy(videoOutputTransform, 0, mRecorderCreateInfo.transform, 0, mRecorderCreateInfo.transform.length);

        // Audio
        if (audioFormat == null) {
            mRecorderCreateInfo.audioSampleRate=(48000);
            mRecorderCreateInfo.audioChannelCount=(1);
        }
        return mRecorderCreateInfo;
    }
}
