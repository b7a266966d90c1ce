/*
 * start snapshots the queued clips and returns a task around a deferred Single. On an io thread,
 * the Single transcodes the clips one after another, and each clip blocks the worker until its own
 * transcoder reports completion or error. The finished clip files become segments laid end to end
 * on one timeline, and MediaComposer writes them to the inherited outputFile. The result is then
 * observed on the main thread.
 */
package support;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.media.EncoderFactory;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.tixel.api.media.OnProgressCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import codec.MediaCodecWrapper;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import media.MediaSegment;
import mediacompose.MediaComposer;
import tasks.TranscodeTask;
import texture.TextureFactory;
import transcode.ClipRequest;
import transcode.ClipResult;
import transcoding.MediaTranscoder;

/**
 * Transcodes each clip's time range out of its source into its own file (the engine's
 * DefaultMediaTranscoder: video decoded, drawn and encoded again as H.264, audio copied), then
 * joins the clips into the output file. Progress is the share of clips done (0 to 100).
 */
public class ClipTranscoder extends MediaTranscoder {
    private static final int FRAME_RATE = 30;

    /**
     * Clips are queued by addClip until start takes its snapshot, so clips added after start do
     * not join a running job.
     */
    private final List<ClipRequest> clips = new ArrayList<>();

    @Override
    public void addClip(ClipRequest request) {
        clips.add(request);
    }

    /** H.264 of the raw format's size, drawn into through a surface. */
    static final EncoderFactory AVC_ENCODER = raw -> {
        // Width and height come from the decoded input, so each clip keeps its size. The bit rate
        // is width × height × 4 per second (1280×720 gives 3,686,400), with a key frame every
        // second.
        int width = raw.getInteger(MediaFormat.KEY_WIDTH);
        int height = raw.getInteger(MediaFormat.KEY_HEIGHT);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return new MediaCodecWrapper(codec, format);
    };

    /** Transcodes one clip; returns when the file is written, throws what went wrong. */
    private void transcode(ClipRequest request, int index, int count, OnProgressCallback<Object> callback) throws Throwable {
        // Each clip gets its own callback thread, so the transcoder's callbacks can still run
        // while this thread waits on the latch.
        HandlerThread callbacks = new HandlerThread("ClipTranscoder");
        callbacks.start();
        DefaultMediaTranscoder transcoder = new DefaultMediaTranscoder(new TextureFactory(),
                context.getAssets(), new Handler(callbacks.getLooper()), AVC_ENCODER, 0);
        CountDownLatch done = new CountDownLatch(1);
        // The callbacks run on that thread; the array carries the error back to the waiting
        // thread, and countDown before await orders the write before the read.
        Throwable[] failure = new Throwable[1];
        try {
            if (request.source.getScheme() != null) {
                transcoder.setInputUri(context, request.source);
            } else {
                transcoder.setInputFile(new File(request.source.toString()));
            }
            transcoder.setOutputFile(request.outputFile);
            // Milliseconds become microseconds: a clip from 1500 to 4000 ms asks for 1,500,000 to
            // 4,000,000.
            transcoder.setTimeRange(request.startMs * 1000, request.endMs * 1000);
            transcoder.setProgressCallback((sender, flag, ratio) -> {
                if (callback != null) {
                    // The overall percentage counts the clips before this one plus this one's
                    // share: clip 1 of 4 at ratio 0.5 reports (1 + 0.5) × 100 / 4, truncated to
                    // 37.
                    callback.onProgress(this, (int) ((index + ratio) * 100 / count), ratio);
                }
            });
            transcoder.setCallback(new DefaultMediaTranscoder.Callback() {
                @Override
                public void onError(DefaultMediaTranscoder sender, MediaPipelineException ex) {
                    failure[0] = ex;
                    done.countDown();
                }

                @Override
                public void onComplete(DefaultMediaTranscoder sender) {
                    done.countDown();
                }
            });
            transcoder.start();
            done.await();
        } finally {
            // This runs even when start throws or the wait is interrupted, so the transcoder is
            // closed and its thread quit on every path, before any error is rethrown.
            transcoder.close();
            callbacks.quitSafely();
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    @Override
    public TranscodeTask start(OnProgressCallback<Object> callback) {
        final ClipRequest[] requests = clips.toArray(new ClipRequest[0]);
        Single<ClipResult> work = Single.fromCallable(() -> {
            MediaSegment[] joined = new MediaSegment[requests.length];
            long timelineUs = 0;
            for (int i = 0; i < requests.length; i++) {
                ClipRequest request = requests[i];
                // The temporary file is written back into the request, so the ClipResult shows
                // where each clip went.
                if (request.outputFile == null) {
                    request.outputFile = File.createTempFile("clip_", ".mp4", outputFile.getParentFile());
                }
                try {
                    transcode(request, i, requests.length, callback);
                } catch (Throwable e) {
                    // Callable may only throw Exception, so any other Throwable is wrapped; either
                    // way the Single fails and no later clip runs.
                    throw e instanceof Exception ? (Exception) e : new RuntimeException(e);
                }
                long lengthUs = (request.endMs - request.startMs) * 1000;
                MediaSegment part = new MediaSegment();
                part.path = request.outputFile.getAbsolutePath();
                // Clips follow each other without gaps: 0–2000 ms and 5000–8000 ms become
                // 0–2,000,000 and 2,000,000–5,000,000 µs.
                part.inPointUs = timelineUs;
                part.outPointUs = timelineUs + lengthUs;
                part.sourceOffsetUs = timelineUs;
                joined[i] = part;
                timelineUs += lengthUs;
                if (callback != null) {
                    // After each clip the percentage is (i + 1) × 100 / n in integer math, and the
                    // third value is the seconds joined so far.
                    callback.onProgress(this, (i + 1) * 100 / requests.length, timelineUs / 1e6f);
                }
            }
            // blockingGet holds the io thread until the join ends and rethrows its failure, which
            // fails the Single.
            MediaComposer.create(outputFile.getAbsolutePath()).setSegments(joined).start().blockingGet();
            return new ClipResult(outputFile, requests);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return new TranscodeTask(work);
    }
}
