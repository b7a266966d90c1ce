package media;

import java.util.Objects;

/**
 * A part of a media file placed on a timeline: it plays from inPointUs to outPointUs, and
 * sourceOffsetUs is the timeline time of the file's start.
 */
public class MediaSegment {
    /**
     * Every field is mutable and used in equals and hashCode, so changing one while the segment is
     * a map key or set member loses it.
     */
    public String path;
    public long inPointUs;
    public long outPointUs;
    /**
     * Example: offset 2s and in point 5s mean playback starts 3s into the file.
     */
    public long sourceOffsetUs;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaSegment)) {
            return false;
        }
        MediaSegment that = (MediaSegment) o;
        return inPointUs == that.inPointUs && outPointUs == that.outPointUs
                && sourceOffsetUs == that.sourceOffsetUs && Objects.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, inPointUs, outPointUs, sourceOffsetUs);
    }
}
