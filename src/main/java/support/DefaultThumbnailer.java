/*
 * Two paths open the video the same way. requestThumbnail decodes one frame per subscription on
 * the IO scheduler. start runs a loop over the time points set by setTimeRange and passes index
 * and frame pairs to the progress callback on the main thread. The loop reads the range, count and
 * image size fields while it runs. Every path opens its own retriever and releases it when done,
 * so no decoder is shared. close ends the running loop, and start calls close first so that only
 * one loop runs at a time.
 */
package support;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.taobao.tixel.api.android.Thumbnailer;
import com.taobao.tixel.api.android.TimelineThumbnailer;

import async.AsyncResult;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import thumbnail.ThumbnailRequest;

/**
 * Frames of a video (android.media.MediaMetadataRetriever): one frame at a time for a thumbnail
 * request, or count frames evenly over a time range, scaled so their longer side is the image
 * size, each handed over with its index on the main thread.
 */
public class DefaultThumbnailer implements Thumbnailer, TimelineThumbnailer {
    private final Context context;
    private final Uri uri;
    private final String path;
    private long startUs;
    private long endUs;
    private int count;
    private int imageSize;
    private OnProgressCallback progressCallback;
    /**
     * Subscription of the current start run; it is null before the first start and after close.
     */
    private Disposable running;

    public DefaultThumbnailer(Context context, Uri uri, String path) {
        this.context = context;
        this.uri = uri;
        this.path = path;
    }

    /**
     * A non-null Uri takes precedence, and path is used only when uri is null. The caller owns the
     * returned retriever and must release it.
     */
    private MediaMetadataRetriever open() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        if (uri != null) {
            retriever.setDataSource(context, uri);
        } else {
            retriever.setDataSource(path);
        }
        return retriever;
    }

    @Override
    public AsyncResult<Bitmap> requestThumbnail(ThumbnailRequest request) {
        // Opening and releasing inside the callable means each subscription decodes afresh on the
        // IO thread and delivers on the main thread.
        return new AsyncResult<>(Single.fromCallable(() -> {
            MediaMetadataRetriever retriever = open();
            try {
                // OPTION_CLOSEST_SYNC takes the sync frame nearest the time, so the frame can lie
                // slightly off request.timeUs.
                Bitmap frame = retriever.getFrameAtTime(request.timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // A missing frame is turned into an error, so subscribers get onError rather than
                // a null bitmap.
                if (frame == null) {
                    throw new IllegalStateException("no frame at " + request.timeUs);
                }
                return frame;
            } finally {
                retriever.release();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

    @Override
    public void setTimeRange(long startUs, long endUs, int count) {
        this.startUs = startUs;
        this.endUs = endUs;
        this.count = count;
    }

    @Override
    public void setImageSize(int size) {
        this.imageSize = size;
    }

    @Override
    public void setOnProgressCallback(OnProgressCallback callback) {
        this.progressCallback = callback;
    }

    @Override
    public void start() {
        // Disposes any earlier run first, so a second start stops the previous loop before the new
        // one begins.
        close();
        running = io.reactivex.Observable.<Object[]>create(emitter -> {
            MediaMetadataRetriever retriever = open();
            try {
                // The loop checks isDisposed at each step, so close stops it between frames, and
                // finally still releases the retriever.
                for (int i = 0; i < count && !emitter.isDisposed(); i++) {
                    // Spreads count points evenly from startUs to endUs inclusive. With 0,
                    // 3,000,000 and count 4, i = 0..3 give 0, 1,000,000, 2,000,000 and 3,000,000.
                    // A count of 1 uses startUs alone, which also keeps count - 1 from being zero.
                    long timeUs = count > 1 ? startUs + (endUs - startUs) * i / (count - 1) : startUs;
                    Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    // Index and bitmap travel together, so the subscriber can report which slot
                    // the frame fills.
                    emitter.onNext(new Object[]{i, scale(frame)});
                }
            } finally {
                retriever.release();
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(item -> {
            // The callback is read on the main thread when each item arrives, so a callback set
            // after start still receives the later frames.
            if (progressCallback != null) {
                progressCallback.onProgress(this, (Integer) item[0], (Bitmap) item[1]);
            }
        }, error -> logging.Logger.logException("DefaultThumbnailer", "thumbnails failed", error));
    }

    private Bitmap scale(Bitmap frame) {
        if (frame == null || imageSize <= 0) {
            return frame;
        }
        // The ratio makes the longer side equal imageSize: 1920x1080 with imageSize 160 gives
        // 160/1920, so 160x90. A null frame or an imageSize of 0 or less passes through unscaled.
        float ratio = (float) imageSize / Math.max(frame.getWidth(), frame.getHeight());
        // Each side is kept at 1 pixel or more, so a very thin frame never gets a zero dimension.
        return Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * ratio)),
                Math.max(1, Math.round(frame.getHeight() * ratio)), true);
    }

    @Override
    public void close() {
        if (running != null) {
            running.dispose();
            running = null;
        }
    }
}
