/*
 * Transcodes one media input into one output. A demuxer feeds the first video track through
 * decoder, scaler and encoder nodes, and a second demuxer feeds the first audio track into a
 * queue; both paths end in a muxer. Pipeline work runs on a worker HandlerThread driven by
 * MSG_START, MSG_STEP and MSG_CLOSE, and the encoder gets its own thread when FLAG_ENCODER_THREAD
 * is set. buildGraphNodes adds only the nodes still missing and stops early until surfaces and
 * formats exist. Source, sink, time range, crop and target size are read while nodes are built.
 * Progress, completion and errors are posted to the callback handler.
 */
package com.taobao.taopai.media;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import androidx.core.math.MathUtils;

import codec.MediaCodecWrapper;

import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.impl.AudioQueueNode;
import com.taobao.taopai.mediafw.impl.CodecDecoderNode;
import com.taobao.taopai.mediafw.impl.CodecEncoderNode;
import com.taobao.taopai.mediafw.impl.DecoderInputNode;
import com.taobao.taopai.mediafw.impl.DecoderOutputNode;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.taopai.mediafw.impl.DemuxerNode;
import com.taobao.taopai.mediafw.impl.EncoderInputNode;
import com.taobao.taopai.mediafw.impl.EncoderOutputNode;
import com.taobao.taopai.mediafw.impl.FrameEncoderNode;
import com.taobao.taopai.mediafw.impl.FrameTimeRange;
import com.taobao.taopai.mediafw.impl.MuxerNode;
import com.taobao.taopai.mediafw.impl.SurfaceEncoder;
import com.taobao.taopai.mediafw.impl.SurfaceEncoderNode;
import com.taobao.taopai.mediafw.impl.TrackTimeRange;
import com.taobao.taopai.mediafw.impl.VideoScalerNode;
import com.taobao.taopai.tracking.MediaMuxerTracker;
import com.taobao.tixel.api.function.Supplier;
import com.taobao.tixel.api.media.OnProgressCallback;

import encoder.FrameEncoder;

import java.io.Closeable;
import java.io.File;

import logging.Log;

import media.MediaFormats;
import media.MediaLocation;

import texture.Texture;
import texture.TextureFactory;

import threading.ThreadUtils;

public final class DefaultMediaTranscoder
        implements Closeable, MediaPipelineClient, Handler.Callback {
    public static final String TAG = "MediaTranscoder";

    /**
     * Fallback audio queue capacity of 1 MiB, passed to MediaFormats.getMaxInputSize with the
     * audio format.
     */
    public static final int AUDIO_BUFFER_SIZE = 1 << 20;

    /**
     * Worker-thread message codes dispatched by handleMessage.
     */
    public static final int MSG_START = 1;
    public static final int MSG_STOP = 2;
    public static final int MSG_STEP = 3;
    public static final int MSG_CLOSE = 4;

    /**
     * Graph node IDs. buildGraphNodes looks each one up before adding it, so a repeated build
     * reuses nodes that already exist.
     */
    public static final int NODE_DEMUXER = 0;
    public static final int NODE_AUDIO_DEMUXER = 1;
    public static final int NODE_VIDEO_DECODER_IN = 2;
    public static final int NODE_VIDEO_DECODER = 3;
    public static final int NODE_VIDEO_DECODER_OUT = 4;
    public static final int NODE_VIDEO_SCALER = 5;
    public static final int NODE_VIDEO_ENCODER = 6;
    public static final int NODE_VIDEO_ENCODER_OUT = 7;
    public static final int NODE_MUXER = 8;
    public static final int NODE_VIDEO_ENCODER_IN = 9;
    public static final int NODE_AUDIO_QUEUE = 16;

    public static final int NODE_AUDIO_QUEUE_ID = 16;

    /**
     * Bit in flags that gives the encoder node the encoderThread's looper instead of the worker's.
     */
    public static final int FLAG_ENCODER_THREAD = 1;

    public final AssetManager assets;

    public final HandlerThread workerThread;

    public final Handler workerHandler;

    public final TextureFactory textureFactory;

    public final Handler callbackHandler;

    public MediaLocation inputSource;

    public MediaLocation outputSink;

    /**
     * Long.MIN_VALUE means no time range; hasTimeRange tests only this field.
     */
    public long startTimeUs = Long.MIN_VALUE;

    public long endTimeUs = Long.MAX_VALUE;

    /**
     * Length of the input's primary track, what progress is measured against without a time range;
     * Long.MAX_VALUE while unknown.
     */
    public long durationUs = Long.MAX_VALUE;

    /**
     * Started in the constructor whether or not FLAG_ENCODER_THREAD is set; release quits it.
     */
    public final HandlerThread encoderThread;

    public final DefaultMediaPipeline pipeline;

    public final EncoderFactory encoderFactory;

    public MediaMuxerTracker muxerTracker;

    public OnProgressCallback<? super DefaultMediaTranscoder> progressCallback;

    public final int flags;

    public int targetWidth;
    public int targetHeight;

    /**
     * Input crop region. An all-zero rect selects the input size in createEncoderNode, and a zero
     * right or bottom selects the full width or height in configureScaler.
     */
    public final Rect cropRect = new Rect();

    public Callback callback;

    public DefaultMediaTranscoder(
            TextureFactory textureFactory,
            AssetManager assets,
            Handler callbackHandler,
            EncoderFactory encoderFactory,
            int flags
    ) {
        this.textureFactory = textureFactory;
        this.callbackHandler = callbackHandler;
        this.assets = assets;
        // Both threads start here and keep running until a MSG_CLOSE is handled.
        this.workerThread = new HandlerThread("MediaTX");
        this.workerThread.start();

        Looper workerLooper = this.workerThread.getLooper();

        // Messages sent to workerHandler are handled by this object's handleMessage on the worker
        // thread.
        this.workerHandler = new Handler(workerLooper, this);

        this.encoderThread = new HandlerThread("MediaTX/Encoder");
        this.encoderThread.start();

        // The pipeline shares the worker looper, so handleMessage calls pipeline methods on the
        // pipeline's own thread.
        this.pipeline = new DefaultMediaPipeline(workerLooper);
        this.pipeline.setClient(this);
        this.pipeline.setGraphClient(this::buildGraph);

        this.encoderFactory = encoderFactory;

        this.flags = flags;
    }

    /**
     * Graph builder registered with the pipeline; returns 0 on every path, including the early
     * returns that leave the graph unfinished.
     */
    public final int buildGraph(MediaPipeline pipeline, MediaGraph graph) throws Throwable {
        return buildGraphNodes(pipeline, graph);
    }

    private int buildGraphNodes(MediaPipeline pipeline, MediaGraph graph) throws Throwable {
        MediaFormat audioFormat = null;
        MediaFormat videoFormat = null;
        int audioStream = -1;
        int videoStream = -1;

        // A lookup gives null for a node not added yet. Only those nodes are created below, so a
        // later call keeps what exists and continues where an earlier one stopped.
        Supplier<? extends MediaNode> demuxer = graph.findNode(NODE_DEMUXER);
        Supplier<? extends MediaNode> audioDemuxer = graph.findNode(NODE_AUDIO_DEMUXER);
        Supplier<? extends MediaNode> videoDecoderIn = graph.findNode(NODE_VIDEO_DECODER_IN);
        Supplier<? extends MediaNode> videoDecoder = graph.findNode(NODE_VIDEO_DECODER);
        Supplier<? extends MediaNode> videoDecoderOut = graph.findNode(NODE_VIDEO_DECODER_OUT);
        Supplier<? extends MediaNode> videoScaler = graph.findNode(NODE_VIDEO_SCALER);
        Supplier<? extends MediaNode> videoEncoder = graph.findNode(NODE_VIDEO_ENCODER);
        Supplier<? extends MediaNode> videoEncoderOut = graph.findNode(NODE_VIDEO_ENCODER_OUT);
        Supplier<? extends MediaNode> muxer = graph.findNode(NODE_MUXER);
        Supplier<? extends MediaNode> audioQueue = graph.findNode(NODE_AUDIO_QUEUE);

        final Looper workerLooper = this.workerHandler.getLooper();
        final Looper encoderLooper;
        // With the flag clear, encoder work shares the worker looper.
        if ((this.flags & FLAG_ENCODER_THREAD) > 0) {
            encoderLooper = this.encoderThread.getLooper();
        } else {
            encoderLooper = workerLooper;
        }

        // This demuxer serves the video track; audio gets a separate demuxer on the same source
        // below.
        if (null == demuxer) {
            demuxer = graph.addNode(
                    NODE_DEMUXER,
                    "Demuxer",
                    (host) -> new DemuxerNode(host, workerLooper));
            ((DemuxerNode) demuxer.get()).setSource(this.inputSource);
            // The time range is applied per track, so the audio demuxer gets its own copy.
            if (hasTimeRange()) {
                ((DemuxerNode) demuxer.get()).setTrackTimeRange(
                        new TrackTimeRange(startTimeUs, endTimeUs));
            }
        }

        // determine input stream configuration

        {
            DemuxerNode demux = (DemuxerNode) demuxer.get();

            // Scans source ports until getSourcePort returns null. The first video and the first
            // audio track are taken; later tracks of either kind are logged and skipped, and
            // tracks of other kinds are skipped silently.
            for (int i = 0;; ++i) {
                if (null == demux.getSourcePort(i)) {
                    break;
                }
                MediaFormat format = demux.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);

                if (MediaFormats.isVideo(mime)) {
                    if (null == videoFormat) {
                        videoFormat = format;
                        videoStream = i;
                    } else {
                        Log.printf(TAG, "video stream ignored: index=%d %s", i, mime);
                    }
                } else if (MediaFormats.isAudio(mime)) {
                    if (null == audioFormat) {
                        audioFormat = format;
                        audioStream = i;
                    } else {
                        Log.printf(TAG, "audio stream ignored: index=%d %s", i, mime);
                    }
                }
            }
        }

        // Duration comes from the video track if there is one, else from the audio track; without
        // a duration key durationUs stays Long.MAX_VALUE.
        MediaFormat primaryFormat = null != videoFormat ? videoFormat : audioFormat;
        if (null != primaryFormat && primaryFormat.containsKey(MediaFormat.KEY_DURATION)) {
            this.durationUs = primaryFormat.getLong(MediaFormat.KEY_DURATION);
        }

        if (null != audioFormat) {
            if (null == audioDemuxer) {
                audioDemuxer = graph.addNode(NODE_AUDIO_DEMUXER, "AudioDemuxer", modular -> new DemuxerNode(modular, workerLooper));
                ((DemuxerNode) audioDemuxer.get()).setSource(this.inputSource);
                if (hasTimeRange()) {
                    ((DemuxerNode) audioDemuxer.get()).setTrackTimeRange(new TrackTimeRange(startTimeUs, endTimeUs));
                }
            }
            if (null == audioQueue) {
                audioQueue = graph.addNode(NODE_AUDIO_QUEUE, "AudioQueue", hostControl -> new AudioQueueNode(hostControl));
                // The capacity is the track's max input size, or AUDIO_BUFFER_SIZE when
                // MediaFormats.getMaxInputSize falls back.
                int bufferSize = MediaFormats.getMaxInputSize(audioFormat, AUDIO_BUFFER_SIZE);
                ((AudioQueueNode) audioQueue.get()).setCapacity(bufferSize);
                ((AudioQueueNode) audioQueue.get()).setTimeOffset(-this.startTimeUs);
                // Only the audio track's port of the second demuxer is connected.
                graph.connect(audioDemuxer, audioStream, audioQueue, 0);
            }
        }

        // The video path runs from the demuxer's video port through decoder input, decoder,
        // decoder output, scaler, an optional encoder input, encoder and encoder output, to the
        // muxer.
        if (0 <= videoStream) {
            if (null == videoDecoderIn) {
                videoDecoderIn = graph.addNode(
                        NODE_VIDEO_DECODER_IN,
                        "VideoD_In",
                        (host) -> new DecoderInputNode(host));
                graph.connect(demuxer, videoStream, videoDecoderIn, 0);
            }
        }

        final MediaFormat encoderOutputFormat;

        if (0 <= videoStream) {
            if (null == videoDecoderOut) {
                // The texture that receives decoded frames in the decoder output node.
                Texture vt = textureFactory.createTexture(0);
                videoDecoderOut = graph.addNode(
                        NODE_VIDEO_DECODER_OUT,
                        "VideoD_Out",
                        host -> new DecoderOutputNode(host, vt));
                // Frames outside the range are filtered here, in addition to the demuxer's track
                // range.
                if (hasTimeRange()) {
                    ((DecoderOutputNode) videoDecoderOut.get()).setFrameTimeRange(new FrameTimeRange(startTimeUs, endTimeUs));
                }
            }

            final Surface videoDecoderSurface = ((DecoderOutputNode) videoDecoderOut.get()).getDecoderSurface();
            // we may have to wait for some bootstrapping
            if (null == videoDecoderSurface) {
                // Nodes added so far are found again on the next call, so building resumes at the
                // decoder.
                return 0;
            }

            if (null == videoDecoder) {
                // The decoder renders into the output node's surface, so it can only be configured
                // once that surface exists.
                MediaCodec codec = MediaCodec.createDecoderByType(videoFormat.getString(MediaFormat.KEY_MIME));
                codec.configure(videoFormat, videoDecoderSurface, null, 0);
                MediaCodecWrapper codecWrapper = new MediaCodecWrapper(codec, videoFormat);
                videoDecoder = graph.addNode(NODE_VIDEO_DECODER, "VideoD",
                        host -> new CodecDecoderNode(host, workerLooper, codecWrapper, true));
                graph.connect(videoDecoderIn, 0, videoDecoder, 0);
                graph.connect(videoDecoder, 0, videoDecoderOut, 0);
            }

            Surface encoderSurface = null;
            MediaFormat encoderInputFormat = null;
            Supplier<? extends MediaNode> videoEncoderIn = null;

            if (null == videoEncoder) {
                videoEncoder = createEncoderNode(graph, encoderLooper, videoFormat);
            }

            // A surface encoder exposes its own input surface. A frame encoder is instead fed
            // through an EncoderInputNode, which is created and connected once and supplies the
            // surface.
            if (videoEncoder.get() instanceof SurfaceEncoderNode) {
                SurfaceEncoder videoNode = (SurfaceEncoderNode) videoEncoder.get();
                encoderInputFormat = videoNode.getInputFormat();
                encoderOutputFormat = videoNode.getOutputFormat();
                encoderSurface = videoNode.getInputSurface();
            } else {
                FrameEncoderNode encoderNode = (FrameEncoderNode) videoEncoder.get();
                encoderInputFormat = encoderNode.getInputFormat();
                encoderOutputFormat = encoderNode.getOutputFormat();
                videoEncoderIn = graph.findNode(NODE_VIDEO_ENCODER_IN);
                if (null == videoEncoderIn) {
                    videoEncoderIn = graph.addNode(
                            NODE_VIDEO_ENCODER_IN,
                            "VideoE/In",
                            (host) -> new EncoderInputNode(host));
                    graph.connect(videoEncoderIn, 0, videoEncoder, 0);
                    ((EncoderInputNode) videoEncoderIn.get()).configure(encoderInputFormat, 2);
                }
                encoderSurface = ((EncoderInputNode) videoEncoderIn.get()).getEncoderSurface();
            }

            if (null == videoEncoderOut) {
                videoEncoderOut = graph.addNode(
                        NODE_VIDEO_ENCODER_OUT,
                        "VideoE_Out",
                        (host) -> new EncoderOutputNode(host));
                graph.connect(videoEncoder, 0, videoEncoderOut, 0);
            }

            // we may have to wait for some bootstrapping
            if (null == encoderSurface) {
                // The scaler needs the encoder surface as its output, so it is built only after
                // the surface exists.
                return 0;
            }

            if (null == videoScaler) {
                Texture vt = textureFactory.createTexture(0);
                videoScaler = graph.addNode(
                        NODE_VIDEO_SCALER,
                        "VideoScaler",
                        host -> new VideoScalerNode(host, vt, this.assets));
                ((VideoScalerNode) videoScaler.get()).setOutputSurface(encoderSurface);

                // The encoder's input format serves as the scaler's output format, giving the
                // output size and pixel format.
                this.configureScaler((VideoScalerNode) videoScaler.get(), videoFormat, encoderInputFormat);

                graph.connect(videoDecoderOut, 0, videoScaler, 0);
                // Scaler output goes to the encoder input node for a frame encoder, and straight
                // to a surface encoder otherwise.
                if (null != videoEncoderIn) {
                    graph.connect(videoScaler, 0, videoEncoderIn, 0);
                } else {
                    graph.connect(videoScaler, 0, videoEncoder, 0);
                }
            }
        } else {
            // Audio-only input: no video nodes are built and the muxer gets only the audio track.
            encoderOutputFormat = null;
        }

        if (null != videoFormat) {
            // Video is present but its encoded format is unknown, so the muxer is not created yet,
            // because its video track needs that format.
            if (null == encoderOutputFormat) {
                // we may have to wait for some bootstrapping
                return 0;
            }
        }

        // Tracks are added only when the muxer is first created, so each track is added once.
        if (null == muxer) {
            muxer = graph.addNode(NODE_MUXER, "Muxer", host -> {
                MuxerNode impl = new MuxerNode(host, workerLooper, this.outputSink);
                impl.setTracker(this.muxerTracker);
                return impl;
            });

            // the track index doubles as the muxer's sink port
            int videoTrackIndex = -1;
            // Video is added before audio.
            if (null != encoderOutputFormat) {
                videoTrackIndex = ((MuxerNode) muxer.get()).addTrack(encoderOutputFormat);

                graph.connect(videoEncoderOut, 0, muxer, videoTrackIndex);
            }

            // The primary track set after this is the video track when one was added, else the
            // audio track, and -1 with neither.
            int audioTrackIndex = -1;
            if (null != audioFormat) {
                audioTrackIndex = ((MuxerNode) muxer.get()).addTrack(audioFormat);

                graph.connect(audioQueue, 0, muxer, audioTrackIndex);
            }

            ((MuxerNode) muxer.get()).setPrimaryTrack(
                    0 <= videoTrackIndex ? videoTrackIndex : audioTrackIndex);
        }

        return 0;
    }

    public final Supplier<? extends MediaNode> createEncoderNode(
            MediaGraph graph,
            Looper looper,
            MediaFormat inputFormat
    ) throws Throwable {
        // Output size comes from the crop rect, or from the input when either crop dimension is
        // zero; a non-zero target width or height then replaces each side on its own. For example,
        // a crop of 640 by 360 with targetWidth 320 gives 320 by 360.
        int outputWidth = this.cropRect.width();
        int outputHeight = this.cropRect.height();
        if (0 == outputWidth || 0 == outputHeight) {
            outputWidth = MediaFormats.getWidth(inputFormat);
            outputHeight = MediaFormats.getHeight(inputFormat);
        }

        if (0 != this.targetWidth) {
            outputWidth = this.targetWidth;
        }
        if (0 != this.targetHeight) {
            outputHeight = this.targetHeight;
        }

        // Raw video input format that the factory builds its encoder for, with an ff-colorspace
        // string key added.
        MediaFormat encoderFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_RAW,
                outputWidth, outputHeight);
        encoderFormat.setString("ff-colorspace", "bt470bg");

        Object encoder = this.encoderFactory.createEncoder(encoderFormat);
        // The factory's result selects the node type: a MediaCodecWrapper gets a CodecEncoderNode,
        // and any other object is cast to FrameEncoder inside the node lambda.
        if (encoder instanceof MediaCodecWrapper) {
            return graph.addNode(NODE_VIDEO_ENCODER, "VideoE",
                    host -> new CodecEncoderNode(host, looper, (MediaCodecWrapper) encoder));
        } else {
            return graph.addNode(NODE_VIDEO_ENCODER, "VideoE",
                    host -> {
                        FrameEncoder encodec = (FrameEncoder) encoder;
                        return new FrameEncoderNode(host, looper, encodec, 16);
                    });
        }
    }

    /**
     * Only the start is tested; setTimeRange sets start and end together.
     */
    public final boolean hasTimeRange() {
        return Long.MIN_VALUE != this.startTimeUs;
    }

    public void setInputFile(File file) {
        this.inputSource = new MediaLocation(file);
    }

    public void setInputUri(Context context, Uri uri) {
        this.inputSource = new MediaLocation(context, uri);
    }

    public void setOutputFile(File file) {
        this.outputSink = new MediaLocation(file);
    }

    public void setOutputUri(Context context, Uri uri) {
        this.outputSink = new MediaLocation(context, uri);
    }

    public void setProgressCallback(OnProgressCallback<? super DefaultMediaTranscoder> cb) {
        this.progressCallback = cb;
    }

    public final void configureScaler(VideoScalerNode scaler, MediaFormat inputFormat,
            MediaFormat outputFormat) {
        // Rotation comes from the input's KEY_ROTATION, defaulting to 0.
        scaler.setRotation(
                MediaFormats.getInteger(inputFormat,
                        MediaFormat.KEY_ROTATION,
                        0));

        int outputWidth = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int outputHeight = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);

        // image crop
        {
            // Output crop defaults to the whole output frame when the format has no crop keys.
            final int outputCropLeft = MediaFormats.getCropLeft(
                    outputFormat,
                    0);
            final int outputCropTop = MediaFormats.getCropTop(
                    outputFormat,
                    0);
            final int outputCropRight = MediaFormats.getCropRight(
                    outputFormat,
                    outputWidth);
            final int outputCropBottom = MediaFormats.getCropBottom(
                    outputFormat,
                    outputHeight);

            final int inputWidth = MediaFormats.getWidth(inputFormat);
            final int inputHeight = MediaFormats.getHeight(inputFormat);

            final int inputCropLeft = this.cropRect.left;
            final int inputCropTop = this.cropRect.top;
            // A zero right or bottom in cropRect means the full input width or height.
            final int inputCropRight = 0 == this.cropRect.right ? inputWidth : this.cropRect.right;
            final int inputCropBottom = 0 == this.cropRect.bottom ? inputHeight : this.cropRect.bottom;

            // The input region takes crop edges, while the output region takes left, top, width
            // and height. For example, an unset crop on 1920x1080 input gives edges 0, 0, 1920,
            // 1080, and a 1280x720 output without crop keys gives 0, 0, 1280, 720.
            scaler.setInputRegion(inputWidth, inputHeight, inputCropLeft, inputCropTop, inputCropRight, inputCropBottom);
            scaler.setOutputRegion(outputWidth, outputHeight, outputCropLeft, outputCropTop,
                    outputCropRight - outputCropLeft, outputCropBottom - outputCropTop);
        }

        // Defaults to -1 when the format has no ff-pixel-format key.
        scaler.setOutputPixelFormat(
                MediaFormats.getInteger(outputFormat,
                        "ff-pixel-format",
                        -1));
    }

    /**
     * Values are in microseconds, matching the fields and the 1E06 divisor in reportProgress.
     */
    public void setTimeRange(long start, long end) {
        this.startTimeUs = start;
        this.endTimeUs = end;
    }

    public void setCropRect(int left, int top, int right, int bottom) {
        this.cropRect.set(left, top, right, bottom);
    }

    public void setTargetSize(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
    }

    public void setMuxerTracker(MediaMuxerTracker tracker) {
        this.muxerTracker = tracker;
    }

    public interface Callback {
        void onError(DefaultMediaTranscoder transcoder, MediaPipelineException ex);

        void onComplete(DefaultMediaTranscoder transcoder);
    }

    public void setCallback(Callback cb) {
        this.callback = cb;
    }

    /**
     * Only posts MSG_START; the pipeline starts later on the worker thread.
     */
    public void start() {
        this.workerHandler.sendEmptyMessage(MSG_START);
    }

    public void requestStep() {
        this.workerHandler.sendEmptyMessage(MSG_STEP);
    }

    private void startPipeline() {
        this.pipeline.start();
    }

    /**
     * Runs on the worker thread when MSG_STEP is handled.
     */
    public final void step() {
        this.pipeline.startNodes();
    }

    private void stopPipeline() {
        this.pipeline.stop();
    }

    @Override
    public void close() {
        // Release runs on the worker thread after any messages already queued.
        this.workerHandler.sendEmptyMessage(MSG_CLOSE);

        try {
            // Waits at most one second, and an interrupt is ignored, so close can return before
            // the threads have quit.
            this.workerThread.join(1000);
        } catch (InterruptedException ex) {

        }
    }

    private void release() {
        // The pipeline is closed before the threads are quit.
        this.pipeline.close();

        ThreadUtils.quit(this.workerThread);
        ThreadUtils.quit(this.encoderThread);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                startPipeline();
                break;
            case MSG_STOP:
                stopPipeline();
                break;
            case MSG_STEP:
                step();
                break;
            case MSG_CLOSE:
                release();
                break;
        }

        // Returns false for every message, including unknown codes, which are ignored.
        return false;
    }

    @Override
    public void onNodeProgress(MediaPipeline pipeline, Supplier<?> node, float ratio) {
        final int nodeId = pipeline.getNodeID(node);
        // Only the muxer's progress is reported; other nodes' progress is dropped.
        if (NODE_MUXER != nodeId) {
            return;
        }

        this.callbackHandler.post(() -> reportProgress(ratio));
    }

    /**
     * Runs on the callback handler. While durationUs is still Long.MAX_VALUE and no range is set,
     * the ratio is close to 0.
     */
    public final void reportProgress(float progress) {
        if (null == this.progressCallback) {
            return;
        }

        // Progress in seconds divided by the range length, e.g. 5 s over a range of 2,000,000 to
        // 12,000,000 us gives 0.5; without a time range, by the input's length. Clamped to 0..1.
        float ratio = progress / ((hasTimeRange() ? this.endTimeUs - this.startTimeUs : this.durationUs) / 1E06F);
        ratio = MathUtils.clamp(ratio, 0, 1);
        this.progressCallback.onProgress(this, 0, ratio);
    }

    @Override
    public void onStateTransition(MediaPipeline pipeline) {
    }

    @Override
    public void onNodeComplete(MediaPipeline pipeline, final Supplier<?> node, int completedInputCount) {
        // Any node's completion stops the pipeline before onComplete is posted.
        pipeline.stop();

        this.callbackHandler.post(() -> {
            if (null != this.callback) {
                this.callback.onComplete(this);
            }
        });
    }

    @Override
    public void onError(MediaPipeline pipeline, final MediaPipelineException cause) {
        // Errors are only posted; the pipeline is not stopped here.
        this.callbackHandler.post(() -> {
            if (null != this.callback) {
                this.callback.onError(this, cause);
            }
        });
    }
}
