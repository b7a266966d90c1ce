package transcoding;

import android.content.Context;

import com.taobao.tixel.api.media.OnProgressCallback;

import java.io.File;

import tasks.TranscodeTask;
import transcode.ClipRequest;

/**
 * Cuts clips out of videos and joins them into one output file.
 */
public abstract class MediaTranscoder {
    protected Context context;
    protected File outputFile;

    /** The context that opens content uris. */
    public MediaTranscoder withContext(Context context) {
        // Returns this so calls chain. It must be set before start for content uris to open.
        this.context = context;
        return this;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public abstract void addClip(ClipRequest request);

    /**
     * Subclasses start the work on the clips added before this call. Progress goes to the
     * callback.
     */
    public abstract TranscodeTask start(OnProgressCallback<Object> callback);
}
