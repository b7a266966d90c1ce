/*
 * A capture thread reads the microphone into a byte array and writes a view of each read to every
 * current receiver, while configure, realize and unrealize run on the caller's thread. The stored
 * format is the shared state: configure sets it, realize reads the sample rate and channel count
 * from it, and its presence makes isConfigured true. Permission and a format must both be in place
 * before realize. unrealize or close ends capture, and stopReceiving ends one receiver's stream.
 */
package support;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.function.BiConsumer;
import com.taobao.tixel.api.function.TriConsumer;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import stage.AudioExtension;

/**
 * The microphone (AudioRecord, 16-bit PCM): configure() with a raw audio format, realize() to
 * capture; while realized, each buffer read goes to the receivers of its audio source. The
 * configure callbacks run on the given handler.
 */
public class DefaultAudioCaptureDevice implements AudioCaptureDevice, AudioExtension {
    private final Handler handler;
    /**
     * The list is copy-on-write, so the capture thread can iterate while other threads add or
     * remove receivers.
     */
    private final List<TypedConsumerPort<ByteBuffer>> receivers = new CopyOnWriteArrayList<>();
    private MediaFormat activeFormat;
    private boolean permissionGranted;
    private BiConsumer<AudioCaptureDevice, MediaFormat> onConfigured;
    private TriConsumer<AudioCaptureDevice, MediaFormat, Throwable> onConfigureFailed;
    private AudioRecord audioRecord;
    private Thread captureThread;
    /**
     * realize and unrealize write this flag and the capture loop reads it on its own thread;
     * volatile makes the stop visible there.
     */
    private volatile boolean capturing;

    public DefaultAudioCaptureDevice(Handler handler) {
        this.handler = handler;
    }

    @Nullable
    @Override
    public MediaFormat getActiveFormat() {
        return activeFormat;
    }

    @Override
    public ExternalByteBufferSource getAudioSource() {
        return this;
    }

    @Override
    public void configure(int session, @NonNull MediaFormat format) {
        // The session argument is not used, and a callback set after this call does not hear of
        // this format.
        activeFormat = format;
        if (onConfigured != null) {
            handler.post(() -> onConfigured.accept(this, format));
        }
    }

    @Override
    public boolean isConfigured() {
        return activeFormat != null;
    }

    @Override
    public void setOnConfigured(@Nullable BiConsumer<AudioCaptureDevice, MediaFormat> callback) {
        this.onConfigured = callback;
    }

    @Override
    public void setOnConfigureFailed(@Nullable TriConsumer<AudioCaptureDevice, MediaFormat, Throwable> callback) {
        this.onConfigureFailed = callback;
    }

    @Override
    public void setPermissionGranted(boolean isGranted) {
        this.permissionGranted = isGranted;
    }

    /**
     * Starts capturing in the configured format; without permission or format, or when the
     * microphone cannot be opened, the configure-failed callback hears why.
     */
    @Override
    public void realize() {
        // A second realize while capturing keeps the running capture.
        if (capturing) {
            return;
        }
        final MediaFormat format = activeFormat;
        if (!permissionGranted || format == null) {
            // Permission is checked first, so when neither is in place the message names the
            // permission.
            fail(format, new IllegalStateException(permissionGranted ? "not configured" : "audio permission not granted"));
            return;
        }
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // With no channel count the format is taken as mono, and any count other than 2 is
        // recorded as mono.
        int channels = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 1;
        int channelMask = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        // The buffer is at least 4096 bytes, so a reported minimum of 2048 becomes 4096; the same
        // size serves every read.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT), 4096);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            // The constructor may have succeeded before startRecording threw; releasing it here
            // leaves the field null for unrealize.
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            fail(format, e);
            return;
        }
        capturing = true;
        // The loop uses this local copy rather than the field, which unrealize sets to null.
        final AudioRecord record = audioRecord;
        captureThread = new Thread(() -> {
            byte[] data = new byte[bufferSize];
            while (capturing) {
                int read = record.read(data, 0, data.length);
                // Zero, or a negative error code from read, skips delivery and the loop reads
                // again while capturing lasts.
                if (read <= 0) {
                    continue;
                }
                for (TypedConsumerPort<ByteBuffer> receiver : receivers) {
                    // Each receiver gets its own view limited to the bytes read, so one receiver
                    // moving its position does not move another's.
                    receiver.write(ByteBuffer.wrap(data, 0, read).slice());
                }
            }
        }, "audio-capture");
        captureThread.start();
    }

    private void fail(MediaFormat format, Throwable cause) {
        if (onConfigureFailed != null) {
            handler.post(() -> onConfigureFailed.accept(this, format, cause));
        }
    }

    @Override
    public void unrealize() {
        // The flag is cleared first so the loop ends after its current read; the join waits at
        // most a second before the record is stopped and released.
        capturing = false;
        if (captureThread != null) {
            try {
                captureThread.join(1000);
            } catch (InterruptedException e) {
                // This keeps the interrupt status for the caller instead of losing it.
                Thread.currentThread().interrupt();
            }
            captureThread = null;
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    @Override
    public void startReceiving(@NonNull TypedConsumerPort<ByteBuffer> consumer) {
        receivers.add(consumer);
    }

    @Override
    public Future<Void> stopReceiving(@NonNull TypedConsumerPort<ByteBuffer> consumer) {
        receivers.remove(consumer);
        // The removed consumer is told its stream ended; the returned future is already done, so
        // get returns null at once.
        consumer.writeEndOfStream();
        FutureTask<Void> done = new FutureTask<>(() -> null);
        done.run();
        return done;
    }

    @Override
    public void close() {
        // Unlike stopReceiving, close drops the receivers without an end of stream.
        unrealize();
        receivers.clear();
    }
}
