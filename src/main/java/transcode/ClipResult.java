package transcode;

import java.io.File;

/**
 * The result of a transcoding: the joined output file and the clips it was made of.
 */
public class ClipResult {
    public final File file;
    /**
     * The array is kept as given, not copied.
     */
    public final ClipRequest[] requests;

    public ClipResult(File file, ClipRequest[] requests) {
        this.file = file;
        this.requests = requests;
    }
}
