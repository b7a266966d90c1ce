package transcode;

import android.net.Uri;

import java.io.File;

/**
 * One clip to cut: its source, its start and end in milliseconds, and the file it goes to.
 */
public class ClipRequest {
    public final Uri source;
    public final long startMs;
    public final long endMs;
    /**
     * Not set by the constructor, so it is null until assigned.
     */
    public File outputFile;

    public ClipRequest(Uri source, long startMs, long endMs) {
        this.source = source;
        this.startMs = startMs;
        this.endMs = endMs;
    }
}
