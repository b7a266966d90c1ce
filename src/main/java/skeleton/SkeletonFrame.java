package skeleton;

import java.nio.ByteBuffer;

/**
 * Landmarks of the faces found in one frame, packed in a buffer (from its position on).
 */
public interface SkeletonFrame {
    /**
     * The faces start at the buffer's current position, not at zero.
     */
    ByteBuffer getBuffer();

    /** The number of faces in the buffer. */
    int getCount();
}
