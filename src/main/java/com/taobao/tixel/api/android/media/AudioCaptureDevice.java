package com.taobao.tixel.api.android.media;

import android.media.MediaFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.api.function.BiConsumer;
import com.taobao.tixel.api.function.TriConsumer;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;

import java.io.Closeable;

/**
 * generic audio capture device interface
 * controlled by a capture session
 */
public interface AudioCaptureDevice extends Closeable {
    /**
     * @return the active format,  may return null if not configured
     */
    @Nullable
    MediaFormat getActiveFormat();

    /**
     * obtain the audio source so we can start receiving audio samples
     */
    ExternalByteBufferSource getAudioSource();

    /**
     * bind all resources
     */
    void realize();

    /**
     * unrealize to release resources
     */
    void unrealize();

    /**
     * configure device, this will take effect immediately if device is realized
     */
    void configure(int session, @NonNull MediaFormat format);

    /**
     * whether this device is configured
     */
    boolean isConfigured();

    /**
     * Invoked with the device and the applied format once configuration succeeds; null is
     * accepted.
     */
    void setOnConfigured(@Nullable BiConsumer<AudioCaptureDevice, MediaFormat> callback);

    /**
     * Invoked with the device, the attempted format and the cause when configuration fails; null
     * is accepted.
     */
    void setOnConfigureFailed(@Nullable TriConsumer<AudioCaptureDevice, MediaFormat, Throwable> callback);

    /**
     * set the permission, if permission is not granted, this capture device will have no sample_data
     */
    void setPermissionGranted(boolean isGranted);

    /**
     * Redeclared without IOException, so callers need no checked exception handling.
     */
    @Override
    void close();
}
