package tasks;

import async.AsyncResult;
import io.reactivex.Single;
import transcode.ClipResult;

/**
 * A running transcoding; its single result is the ClipResult.
 */
public class TranscodeTask extends AsyncResult<ClipResult> {
    /**
     * The Single is handed to AsyncResult as it is; its scheduling is up to the caller.
     */
    public TranscodeTask(Single<ClipResult> source) {
        super(source);
    }
}
