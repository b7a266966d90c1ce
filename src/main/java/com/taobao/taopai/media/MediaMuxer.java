/*
 * Wraps a native muxer that writes media tracks through an IOContext. The constructor passes the
 * IOContext's ownership to native code and keeps the returned handle, where 0 means creation
 * failed or the muxer was closed. Tracks are added from MediaFormat descriptions: addTrack chooses
 * the raw-audio, coded-audio or video path by MIME type and packs the codec-specific data into one
 * direct buffer. start, writeSampleData or writeSampleInfo, and stop then drive the native muxer.
 * Each of these turns a negative native status into an IOException. close frees the IOContext and
 * the handle once, and finalize also runs it.
 */
package com.taobao.taopai.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.media.ff.IOContext;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

import audio.AudioFormatSupport;

import mediaformat.MediaFormatSupport;

public class MediaMuxer implements Closeable {

    /**
     * Output context whose ownership goes to native code in the constructor; it is closed here
     * when construction fails, and again in close.
     */
    public final IOContext ioContext;

    /**
     * Native muxer pointer: 0 before a successful init and after close, which lets close and
     * finalize return early the second time.
     */
    public long handle;

    /**
     * Builds an IOContext for path and passes path again in the codec argument slot, leaving
     * format and options null.
     */
    public MediaMuxer(String path) throws IOException {
        this(new IOContext(path, true), null, path, null);
    }

    public MediaMuxer(@NonNull IOContext ioContext, @Nullable String format, @Nullable String codec, @Nullable String options) throws IOException {
        this.ioContext = ioContext;
        // takeOwnership(this) runs before nInitialize, so the native side receives the long it
        // returns.
        this.handle = nInitialize(
            ioContext.takeOwnership(this),
            format,
            codec,
            options
        );
        // No muxer exists to close the IOContext later, so it is closed here before the
        // constructor throws.
        if (0 == this.handle) {
            ioContext.close();
            throw new IOException("unable to create native muxer with AVIOContext");
        }
    }

    private static native long nInitialize(long ioContext, String format, String codec, String options);

    public int addTrack(MediaFormat format) {
        ensureOpen();

        // Only raw PCM, AVC, HEVC and AAC are accepted; any other MIME throws
        // IllegalArgumentException, and a null MIME makes the String switch throw
        // NullPointerException.
        switch (format.getString(MediaFormat.KEY_MIME)) {
        case MediaFormat.MIMETYPE_AUDIO_RAW:
            return addRawAudioTrack(format);
        case MediaFormat.MIMETYPE_VIDEO_AVC:
        case MediaFormat.MIMETYPE_VIDEO_HEVC:
        case MediaFormat.MIMETYPE_AUDIO_AAC: {
            int csdSize = 0;
            int hdrLen0 = 0;
            int hdrLen1 = 0;
            int hdrLen2 = 0;
            int codecId = 0;
            boolean isAudio = false;
            // csd-0 to csd-2 are each optional at this point; their remaining() lengths are read
            // before the copy below, because put advances each source buffer's position.
            ByteBuffer hdr0 = format.getByteBuffer("csd-0");
            if (null != hdr0) {
                hdrLen0 = hdr0.remaining();
            }
            ByteBuffer hdr1 = format.getByteBuffer("csd-1");
            if (null != hdr1) {
                hdrLen1 = hdr1.remaining();
            }
            ByteBuffer hdr2 = format.getByteBuffer("csd-2");
            if (null != hdr2) {
                hdrLen2 = hdr2.remaining();
            }

            // AAC and HEVC require csd-0 and AVC requires both csd-0 and csd-1; codecId is the
            // number handed to native code, and isAudio chooses the audio path.
            switch (format.getString(MediaFormat.KEY_MIME)) {
            case MediaFormat.MIMETYPE_AUDIO_AAC:
                if (null == hdr0) {
                    throw new IllegalArgumentException("aac: missing csd-0");
                }
                codecId = 86018;
                isAudio = true;
                break;
            case MediaFormat.MIMETYPE_VIDEO_AVC:
                if (null == hdr0 || null == hdr1) {
                    throw new IllegalArgumentException("avc: missing csd-0 or csd-1");
                }
                codecId = 28;
                break;
            case MediaFormat.MIMETYPE_VIDEO_HEVC:
                if (null == hdr0) {
                    throw new IllegalArgumentException("hevc: missing csd-0");
                }
                codecId = 174;
                break;
            default:
                throw new IllegalArgumentException("unsupported mime: " + format.getString(MediaFormat.KEY_MIME));
            }

            // Example: a 25-byte csd-0 and an 8-byte csd-1 give a 33-byte direct buffer holding
            // them back to back, with lengths 25, 8 and 0 passed alongside so the pieces can be
            // split apart again.
            csdSize = hdrLen0 + hdrLen1 + hdrLen2;
            ByteBuffer csd = ByteBuffer.allocateDirect(csdSize);
            if (null != hdr0) {
                csd.put(hdr0);
            }
            if (null != hdr1) {
                csd.put(hdr1);
            }
            if (null != hdr2) {
                csd.put(hdr2);
            }

            if (isAudio) {
                return addAudioTrack(
                    codecId,
                    format,
                    csd,
                    hdrLen0,
                    hdrLen1,
                    hdrLen2
                );
            } else {
                return addVideoTrack(
                    codecId,
                    format,
                    csd,
                    hdrLen0,
                    hdrLen1,
                    hdrLen2
                );
            }
        }
        default:
            throw new IllegalArgumentException("unsupported mime: " + format.getString(MediaFormat.KEY_MIME));
        }
    }

    /**
     * Reads sample rate and channel count with getInteger, which fails when either key is absent,
     * and returns the track index produced by native code.
     */
    public final int addAudioTrack(int codecId, MediaFormat format, ByteBuffer csd, int hdrLen0, int hdrLen1, int hdrLen2) {
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        return nAddAudioTrack(
            handle,
            codecId,
            sampleRate,
            channels,
            csd,
            hdrLen0,
            hdrLen1,
            hdrLen2
        );
    }

    private static native int nAddAudioTrack(long handle, int codecId, int sampleRate, int channels, ByteBuffer csd, int hdrLen0, int hdrLen1, int hdrLen2);

    /**
     * Raw PCM track: the format's PCM encoding is converted to its native encoding and passed in
     * the argument named bitRate.
     */
    public final int addRawAudioTrack(MediaFormat format) {
        int channelCount = MediaFormatSupport.getChannelCount(format);
        int sampleRate = MediaFormatSupport.getSampleRate(format);
        int bitRate = AudioFormatSupport.toNativeEncoding(MediaFormatSupport.getPcmEncoding(format));
        return nAddUncodedAudioTrack(
            handle,
            channelCount,
            sampleRate,
            bitRate
        );
    }

    private static native int nAddUncodedAudioTrack(long handle, int channelCount, int sampleRate, int bitRate);

    /**
     * Adds the track first, and only when native code returns a non-negative id applies the crop
     * and rotation taken from the format.
     */
    public final int addVideoTrack(int codecId, MediaFormat format, ByteBuffer csd, int hdrLen0, int hdrLen1, int hdrLen2) {
        int width = MediaFormatSupport.getWidth(format);
        int height = MediaFormatSupport.getHeight(format);
        int trackId = nAddVideoTrack(
            handle,
            codecId,
            width,
            height,
            csd,
            hdrLen0,
            hdrLen1
        );

        // The display matrix is set only for a non-negative track id and a nonzero crop size; a crop
        // width or height of 0 leaves the default display.
        if (trackId >= 0) {
            // Each getter falls back to 0. For example, crop 0,0,1280x720 with rotation 90 passes
            // those five values, while a format with no crop keys gives w = h = 0 and skips the
            // call.
            final int rotationDegrees = MediaFormatSupport.getRotation(format, 0);
            int left = MediaFormatSupport.getCropLeft(format, 0);
            int top = MediaFormatSupport.getCropTop(format, 0);
            int w = MediaFormatSupport.getCropWidth(format, 0);
            int h = MediaFormatSupport.getCropHeight(format, 0);
            if (w > 0 && h > 0) {
                nSetVideoDisplayMatrix(handle, trackId, left, top, w, h, rotationDegrees);
            }
        }

        return trackId;
    }

    private static native int nAddVideoTrack(long handle, int codecId, int width, int height, ByteBuffer csd, int hdrLen0, int hdrLen1);

    private static native int nSetVideoDisplayMatrix(long handle, int trackId, int left, int top, int w, int h, int rotationDegrees);

    /**
     * A zero handle is a state error, and a negative native result becomes an IOException carrying
     * that code.
     */
    public void start() throws IOException {
        if (0 == this.handle) {
            throw new IllegalStateException();
        }
        final int ret = nStart(this.handle);
        if (ret < 0) {
            throw new IOException("failed to start: " + ret);
        }
    }

    private static native int nStart(long handle);

    /**
     * offset and length select the bytes inside byteBuf, and pts, dts and pktFlags go to native
     * code unchanged; a negative result throws IOException.
     */
    public void writeSampleData(int trackIndex, @NonNull ByteBuffer byteBuf, int offset, int length, long pts, long dts, int pktFlags) throws IOException {
        if (0 == this.handle) {
            throw new IllegalStateException();
        }
        final int ret = nWriteSampleData(this.handle, trackIndex, byteBuf, offset, length, pts, dts, pktFlags);
        if (ret < 0) {
            throw new IOException("failed to write: " + ret);
        }
    }

    private static native int nWriteSampleData(long handle, int trackIndex, ByteBuffer byteBuf, int offset, int length, long pts, long dts, int pktFlags);

    public void writeSampleInfo(int trackIdx, @NonNull ByteBuffer data, @NonNull MediaCodec.BufferInfo info) throws IOException {
        // The presentation time is used as both pts and dts, and only the key-frame bit is kept,
        // as packet flag 1; every other codec flag maps to 0.
        final boolean keyFrame = 0 < (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME);
        writeSampleData(
            trackIdx,
            data,
            info.offset,
            info.size,
            info.presentationTimeUs,
            info.presentationTimeUs,
            keyFrame ? 1 : 0
        );
    }

    public void stop() throws IOException {
        if (0 == this.handle) {
            throw new IllegalStateException();
        }
        int ret = nStop(this.handle);
        if (ret < 0) {
            throw new IOException("failed to stop: " + ret);
        }
    }

    private static native int nStop(long handle);

    @Override
    public void close() {
        if (0 == this.handle) {
            return;
        }
        // The IOContext is closed before the native handle is freed, and the handle is zeroed last
        // so that later calls see a closed muxer.
        this.ioContext.close();
        nClose(this.handle);
        this.handle = 0;
    }

    @Override
    public void finalize() {
        close();
    }

    private static native void nClose(long handle);

    /**
     * Throws IllegalStateException once the handle is 0; addTrack calls it before reading the
     * format.
     */
    public final void ensureOpen() {
        if (0 == this.handle) {
            throw new IllegalStateException();
        }
    }
}
