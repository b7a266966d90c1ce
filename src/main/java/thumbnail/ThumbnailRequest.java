package thumbnail;

/**
 * Which frame to take as a thumbnail (its time in microseconds) and its compression quality.
 */
public class ThumbnailRequest {
    public long timeUs;
    /**
     * Defaults to 100, the top of the usual 0 to 100 quality range.
     */
    public int quality = 100;
}
