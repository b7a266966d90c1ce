package support;

import com.taobao.tixel.api.media.OnProgressCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import media.MediaSegment;
import mediacompose.MediaComposer;
import tasks.TranscodeTask;
import transcode.ClipRequest;
import transcode.ClipResult;
import transcoding.MediaTranscoder;

/**
 * Cuts each clip out of its source into its own file, then joins the clips into the output file.
 * Progress is the share of clips cut (0 to 100).
 */
public class ClipTranscoder extends MediaTranscoder {
    private final List<ClipRequest> clips = new ArrayList<>();

    @Override
    public void addClip(ClipRequest request) {
        clips.add(request);
    }

    @Override
    public TranscodeTask start(OnProgressCallback<Object> callback) {
        final ClipRequest[] requests = clips.toArray(new ClipRequest[0]);
        Single<ClipResult> work = Single.fromCallable(() -> {
            MediaSegment[] joined = new MediaSegment[requests.length];
            long timelineUs = 0;
            for (int i = 0; i < requests.length; i++) {
                ClipRequest request = requests[i];
                MediaSegment cut = new MediaSegment();
                cut.path = request.source.toString();
                cut.inPointUs = request.startMs * 1000;
                cut.outPointUs = request.endMs * 1000;
                if (request.outputFile == null) {
                    request.outputFile = File.createTempFile("clip_", ".mp4", outputFile.getParentFile());
                }
                MediaComposer.create(request.outputFile.getAbsolutePath()).withContext(context)
                        .setSegments(new MediaSegment[]{cut}).start().blockingGet();
                long lengthUs = cut.outPointUs - cut.inPointUs;
                MediaSegment part = new MediaSegment();
                part.path = request.outputFile.getAbsolutePath();
                part.inPointUs = timelineUs;
                part.outPointUs = timelineUs + lengthUs;
                part.sourceOffsetUs = timelineUs;
                joined[i] = part;
                timelineUs += lengthUs;
                if (callback != null) {
                    callback.onProgress(this, (i + 1) * 100 / requests.length, timelineUs / 1e6f);
                }
            }
            MediaComposer.create(outputFile.getAbsolutePath()).setSegments(joined).start().blockingGet();
            return new ClipResult(outputFile, requests);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return new TranscodeTask(work);
    }
}
